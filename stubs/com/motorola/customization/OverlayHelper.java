/*
 * Stand-in for the device's customization framework, which can't be had here. It applies the
 * overlay files of the folder named by the system property overlay.dir; a sample overlay sits
 * in stubs/overlay/.
 */
package com.motorola.customization;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OverlayHelper {
	private static final String TAG = "OverlayHelper";

	public OverlayHelper(Context context) {
	}

	/**
	 * Inserts each name=value of table.properties into the table's name and value columns.
	 */
	public void apply(SQLiteDatabase db, String table) {
		File file = overlayFile(table + ".properties");
		if (file == null) {
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			Log.w(TAG, e.toString());
			return;
		}
		for (String name : properties.stringPropertyNames()) {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("value", properties.getProperty(name));
			db.insert(table, null, values);
		}
	}

	/**
	 * Inserts each element under the root of overlay.xml as a row of the table the element
	 * names, with its attributes as the columns.
	 */
	public void applyXml(SQLiteDatabase db) {
		File file = overlayFile("overlay.xml");
		if (file == null) {
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
					event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					ContentValues values = new ContentValues();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						values.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					db.insert(parser.getName(), null, values);
				}
			}
		} catch (IOException | XmlPullParserException e) {
			Log.w(TAG, e.toString());
		}
	}

	private File overlayFile(String name) {
		String dir = System.getProperty("overlay.dir");
		if (dir == null) {
			return null;
		}
		File file = new File(dir, name);
		return file.isFile() ? file : null;
	}
}
