/*
 * Answers the weather lookup's questions from the default shared preferences, falling back to
 * resource defaults when a key has not been stored, and from the last location that the enabled
 * providers know, fetched once per instance and then reused.
 */
package com.motorola.dock;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Reads the weather settings that WeatherSettingsUI stores in the default preferences, and the
 * last known location.
 */
public class WeatherSettingsUtil {
	private static final String TAG = "WeatherSettingsUtil";
	/**
	 * The city used before the user chooses one; DockInfoManager falls back to the same code.
	 */
	private static final String DEFAULT_CITY_CODE = "EUR|DE|GM003|BERLIN";
	private static final String CURRENT_LOCATION = "0";
	private Context mContext = null;
	private SharedPreferences mPrefs = null;
	private Location mLocation = null;

	public WeatherSettingsUtil(Context context) {
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getCityCode() {
		return mPrefs.getString(WeatherSettingsUI.KEY_CITY_CODE, DEFAULT_CITY_CODE);
	}

	public boolean useCurGeoLoc() {
		// A stored source of "0" means the current location; any other value means the chosen
		// city.
		return CURRENT_LOCATION.equals(mPrefs.getString(WeatherSettingsUI.KEY_LOCATION_SRC,
				mContext.getString(R.string.default_locations_value)));
	}

	/**
	 * 1 for Celsius, 0 for Fahrenheit.
	 */
	public int getTempUnit() {
		// The unit is stored as a string; a value that is not a decimal integer makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(mPrefs.getString(WeatherSettingsUI.KEY_TEMP_UNIT,
				mContext.getString(R.string.default_temp_unit_value)));
	}

	public String getLatitude() {
		Location location = getLastLocation();
		return (location == null) ? null : String.valueOf(location.getLatitude());
	}

	public String getLongitude() {
		Location location = getLastLocation();
		return (location == null) ? null : String.valueOf(location.getLongitude());
	}

	/**
	 * Asks the location manager once, so the latitude and longitude come from the same fix.
	 */
	private Location getLastLocation() {
		// Only enabled providers are tried, in the order getProviders returns them; the first fix
		// is cached, but when none has one nothing is cached and the next call asks again.
		if (mLocation != null) {
			return mLocation;
		}
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			mLocation = lm.getLastKnownLocation(provider);
			if (mLocation != null) {
				return mLocation;
			}
		}
		Log.w(TAG, "no known location");
		return null;
	}
}
