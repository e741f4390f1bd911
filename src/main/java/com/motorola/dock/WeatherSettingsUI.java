/*
 * Lets the user set the weather unit, location source and city: the unit and source are plain
 * preferences from the XML, while tapping the city opens SearchCity for a result, and
 * onActivityResult stores what comes back under the keys WeatherSettingsUtil reads.
 */
package com.motorola.dock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

/**
 * The weather settings: temperature unit, location source and the city, which is chosen through
 * SearchCity.
 */
public class WeatherSettingsUI extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	private static final String TAG = "WeatherSettingsUI";
	static final String KEY_TEMP_UNIT = "temp_unit";
	static final String KEY_LOCATION_SRC = "location_src";
	static final String KEY_CITY = "city";
	static final String KEY_CITY_CODE = "city_code";
	private static final int PICK_CITY = 1;
	private Preference mCity = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.weather_settings);
		mCity = findPreference(KEY_CITY);
		mCity.setOnPreferenceClickListener(this);
		// The summary shows the stored city name, or the default summary text until a city is
		// chosen.
		mCity.setSummary(getPreferenceManager().getSharedPreferences().getString(KEY_CITY,
				getString(R.string.weather_city_summary)));
	}

	public boolean onPreferenceClick(Preference preference) {
		startActivityForResult(new Intent(this, SearchCity.class), PICK_CITY);
		return true;
	}

	/**
	 * Stores the city that SearchCity returns, its code and its "city,state" name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_CITY && resultCode == RESULT_OK && data != null) {
			// A cancelled pick leaves the stored city alone; a pick of San Diego in CA is stored
			// as "San Diego,CA" beside its code, both in one commit.
			String name = data.getStringExtra(SearchCity.CITY_NAME) + ","
					+ data.getStringExtra(SearchCity.STATE_NAME);
			Log.w(TAG, "city: " + name);
			mCity.getEditor().putString(KEY_CITY_CODE, data.getStringExtra(SearchCity.CITY_CODE))
					.putString(KEY_CITY, name).commit();
			mCity.setSummary(name);
		}
	}
}
