/*
 * Builds settings.db the first time it is opened. It creates table test and seeds one row, then
 * creates mkitso and dm, then hands the open database to OverlayHelper to fill mkitso and apply
 * XML overlays. The tables must exist before OverlayHelper runs, which is why it comes last. With
 * DATABASE_VERSION fixed at 1 and an empty onUpgrade, an existing database is never changed after
 * creation.
 */
package com.motorola.overlay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.motorola.customization.OverlayHelper;

/**
 * Creates settings.db with three tables. getTableNames must list the same names for Driver to
 * show them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "OverlayDriver";
    protected static final String DATABASE_TABLE = "test";
    protected static final String DATABASE_NAME = "settings.db";
    protected static final int DATABASE_VERSION = 1;
    protected final Context mContext;

public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public String[] getTableNames() {
        // Driver shows the tables in this order.
        String[] tn = {"test", "mkitso", "dm"};
        return tn;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE ON CONFLICT REPLACE makes a second insert with the same name replace the earlier
        // row, with a new _id, instead of failing. Repeated names therefore keep the last value.
        String columns = "CREATE TABLE %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE ON CONFLICT REPLACE, value TEXT);";
        String sql = String.format(columns, DATABASE_TABLE);
        db.execSQL(sql);

        loadDefaults(db);



        columns =
             "CREATE TABLE mkitso " +
             "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
             "name TEXT UNIQUE ON CONFLICT REPLACE, value TEXT);";
        sql = String.format(columns, DATABASE_TABLE);
        db.execSQL(sql);

        columns =
            "CREATE TABLE dm " +
            "(  _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "  accName TEXT, ServerID TEXT, Addr TEXT, AddrType TEXT, PortNbr TEXT, ConRef TEXT, Name TEXT, " +
            "  ServerPW TEXT, ServerNonce TEXT, UserName TEXT, ClientPW TEXT, ClientNonce TEXT);";
        sql = String.format(columns, DATABASE_TABLE);
        db.execSQL(sql);

        // This runs only inside onCreate, so overlays are applied once, when the database file is
        // first created.
        OverlayHelper overlayHelper = new OverlayHelper(mContext);
        overlayHelper.apply(db, "mkitso");
        overlayHelper.applyXml(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected void loadDefaults(SQLiteDatabase db) {
        SQLiteStatement stmt = null;

        try {
                // Any insert error is logged and swallowed, so table creation goes on. The
                // statement is closed after either outcome.
                stmt = db.compileStatement("INSERT INTO test(name, value) values (?, ?);");
                stmt.bindString(1, "sensor_max_delay_double_tap");
                stmt.bindString(2, "value");
                stmt.execute();
        } catch (Exception e) {
            Log.e(TAG, "Error inserting into test");
        }
        if (stmt != null) {
            stmt.close();
        }

    }

}
