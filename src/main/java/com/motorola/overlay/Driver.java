/*
 * Shows the contents of every DatabaseHelper table as plain text. onCreate opens the database
 * writable, which creates it and runs DatabaseHelper.onCreate on first use. display then walks
 * getTableNames, and displayTable appends a header and rows for each table to one buffer. The
 * buffer is shown in a single TextView, and onDestroy closes the helper.
 */
package com.motorola.overlay;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.widget.TextView;

public class Driver extends Activity {
    private static final String TAG = "OverlayDriver";
    protected DatabaseHelper mDatabaseHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context ctx = this.getApplicationContext();

        // A new activity instance always starts with a null helper, so this block runs on every
        // onCreate.
        if(mDatabaseHelper == null ) {
            mDatabaseHelper = new DatabaseHelper(ctx);

            if(mDatabaseHelper != null) {
                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                display(db);
            }
        }

    }

    @Override
    protected void onDestroy() {
        mDatabaseHelper.close();
        super.onDestroy();
    }

    void display(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("Starting here");
        sb.append("\n");

        String[] tableNames = mDatabaseHelper.getTableNames();

        for(String tn : tableNames) {
            displayTable(db, tn, sb);
        }

        TextView tv = new TextView(this);
        tv.setText(sb.toString());
        setContentView(tv);
    }

    private void displayTable(SQLiteDatabase db, String table, StringBuffer sb) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        sb.append("****************************\n");
        sb.append(table);
        sb.append("\n");
        qb.setTables(table);

        // Selects all columns and rows with no filter or order.
        Cursor ret = qb.query(db, null, null, null, null, null, null);

        int colCnt = ret.getColumnCount();

        // Header line of column names, each followed by ", ".
        for(String colName : ret.getColumnNames()) {
            sb.append(colName + ", ");
        }
        sb.append("\n");

        if(ret != null) {
            while(ret.moveToNext()) {
                if(colCnt > 0) {
                    // Each row is comma-joined. A SQL NULL comes back as null and is appended as
                    // "null". For example, the seeded row prints as "1,
                    // sensor_max_delay_double_tap, value".
                    sb.append(ret.getString(0));
                }
                for(int colNdx = 1; colNdx < colCnt; colNdx++) {
                    sb.append(", ");
                    sb.append(ret.getString(colNdx));
                }
                sb.append("\n");
            }
            ret.close();
        }

    }

}
