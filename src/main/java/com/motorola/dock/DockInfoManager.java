/*
 * Keeps one shared weather cache for a dock Activity: a background HandlerThread fetches
 * conditions and a three-day forecast, and the results are stored in the default
 * SharedPreferences. update() schedules run() on that thread. run() fetches when a network is
 * connected, records success in mGetInfoSuccess, then runs the Activity itself on the UI thread,
 * so the Activity is expected to implement Runnable. The Activity then reads getWeather(), which
 * rebuilds a WeatherResult from the stored keys. isExpired() decides whether the cache is still
 * valid by its age and the current settings, and a connectivity broadcast re-posts a fetch after a
 * failed one.
 */
package com.motorola.dock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;

import com.motorola.weather.accuweather.data.WeatherCondition;
import com.motorola.weather.accuweather.data.WeatherCondition.ForcastCondition;
import com.motorola.weather.accuweather.data.WeatherCondition.WeatherResult;

import java.util.ArrayList;

/**
 * A single instance serves as both the cache and the Runnable that is posted to its own handler.
 */
public class DockInfoManager implements Runnable {

    private static final String TAG = "DockInfoManager";

    /**
     * All keys live in the app's default SharedPreferences, and the shared prefix keeps them apart
     * from other entries there.
     */
    private static final String KEY_UPDATED_TIME = "DockInfoManager_updateTime";
    private static final String KEY_CITY_CODE = "DockInfoManager_CityCode";
    private static final String KEY_CITY_NAME = "DockInfoManager_CityName";
    private static final String KEY_USE_LOCATION = "DockInfoManager_UseLocation";
    private static final String KEY_LATITUDE = "DockInfoManager_LatitudeCache";
    private static final String KEY_LONGITUDE = "DockInfoManager_LongitudeCache";
    private static final String KEY_CURRENT_TEMP = "DockInfoManager_CurTemp";
    private static final String KEY_HIGH_TEMP = "DockInfoManager_HighTemp";
    private static final String KEY_LOW_TEMP = "DockInfoManager_LowTemp";
    private static final String KEY_WEATHER_TYPE = "DockInfoManager_WeatherType";
    private static final String KEY_TEMP_UNIT = "DockInfoManager_TempUnit";
    private static final String KEY_IS_FIRST_LAUNCH = "DockInfoManager_IsFirstLaunch";
    private static final String KEY_WEATHERCONDITION = "DockInfoManager_WeatherCondition";
    /**
     * Keys ending in _0, _1 and _2 hold the first three entries of the forecast list, one key per
     * field.
     */
    private static final String KEY_DAYOFWEEK_0 = "DockInfoManager_DayOfWeek_0";
    private static final String KEY_DAYOFWEEK_1 = "DockInfoManager_DayOfWeek_1";
    private static final String KEY_DAYOFWEEK_2 = "DockInfoManager_DayOfWeek_2";
    private static final String KEY_CONDITION_TEXT_0 = "DockInfoManager_ConditionText_0";
    private static final String KEY_CONDITION_TEXT_1 = "DockInfoManager_ConditionText_1";
    private static final String KEY_CONDITION_TEXT_2 = "DockInfoManager_ConditionText_2";
    private static final String KEY_WEATHER_TYPE_0 = "DockInfoManager_WeatherType_0";
    private static final String KEY_WEATHER_TYPE_1 = "DockInfoManager_WeatherType_1";
    private static final String KEY_WEATHER_TYPE_2 = "DockInfoManager_WeatherType_2";
    private static final String KEY_MAXTEMP_0 = "DockInfoManager_MAXTEMP_0";
    private static final String KEY_MAXTEMP_1 = "DockInfoManager_MAXTEMP_1";
    private static final String KEY_MAXTEMP_2 = "DockInfoManager_MAXTEMP_2";
    private static final String KEY_MINTEMP_0 = "DockInfoManager_MINTEMP_0";
    private static final String KEY_MINTEMP_1 = "DockInfoManager_MINTEMP_1";
    private static final String KEY_MINTEMP_2 = "DockInfoManager_MINTEMP_2";

    /**
     * Passing this negative value to update() only cancels a pending run.
     */
    public static final int STOP = -1;

    /**
     * Thirty minutes in milliseconds; isExpired treats a cache older than this as stale.
     */
    private static final int NORMALDURATION = 30 * 60 * 1000;
    private static final int ABNORMALDURATION = 5 * 60 * 1000;

	private static final IntentFilter Network_Event_Filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver retries only after an unsuccessful fetch, and only once a connection
			// exists. It posts the static instance, which getDockInfo keeps pointing at the most
			// recently created manager.
			if (!getResult() && isConnected() && mHandler != null) {
					mHandler.post(instance);
			}
		}
    };

    /**
     * Replaced whenever getDockInfo is called with a different Activity.
     */
    public static DockInfoManager instance = null;
    private Activity mDockApp = null;
    private Handler mHandler = null;
    /**
     * mCityCode, mUseCuLoc, mLatitude, mLongitude and mTempUnit mirror the settings as of the last
     * save, so isExpired can detect a change and getURL can build a query.
     */
    private String mCityCode = null;
    private boolean mUseCuLoc = false;
    private String mLatitude = null;
    private String mLongitude = null;
    public Integer mTempUnit = null;
    /**
     * Written on the handler thread and read from the receiver and from getWeather, so it is
     * accessed only through synchronized methods.
     */
    private boolean mGetInfoSuccess = false;
    private boolean mRunning = false;
    private ProgressDialog mProgressDialog = null;

	public static DockInfoManager getDockInfo(Activity context) {
		// The instance is reused only for the same Activity, compared with equals; any other
		// Activity gets a fresh manager with its own thread and receiver.
		if (null == instance || !context.equals(instance.mDockApp)) {
			instance = new DockInfoManager(context);
		}
		return instance;
	}

	private DockInfoManager(Activity c) {

		Log.w(TAG, "DockInfoManager");
		mDockApp = c;

		// The Handler is created inside onLooperPrepared so that it binds to this thread's Looper
		// rather than the caller's.
		HandlerThread handlerThread = new HandlerThread("InfoHandlerThread") {
			@Override
			public void onLooperPrepared() {
				mHandler = new Handler();
			}
		};
		handlerThread.start();
		mDockApp.registerReceiver(mNetworkReceiver, Network_Event_Filter);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mDockApp);
		mCityCode = prefs.getString(KEY_CITY_CODE, "EUR|DE|GM003|BERLIN");
		mUseCuLoc = prefs.getBoolean(KEY_USE_LOCATION, false);
		// The fallback of 360 lies outside valid latitude and longitude ranges, so it never equals
		// a real coordinate in isExpired.
		mLatitude = prefs.getString(KEY_LATITUDE, "360");
		mLongitude = prefs.getString(KEY_LONGITUDE, "360");
		mTempUnit = prefs.getInt(KEY_TEMP_UNIT, 1);

		// wait until the handler thread has created mHandler
		synchronized (handlerThread) {
			try {
				// Polls every 100 ms until the thread has built mHandler. wait() must run while
				// holding the monitor of handlerThread. If the wait is interrupted, the loop ends
				// and mHandler may still be null, in which case update() does nothing.
				while (null == mHandler) {
					handlerThread.wait(100);
				}
			} catch (InterruptedException ie) {
				Log.w(TAG, ie.toString());
			}
		}

	}

	/**
	 * Called only after a successful fetch. It records the settings the data was fetched with, so
	 * that a later isExpired compares the current settings against them. Null numbers are stored
	 * as 0 and null text as "--".
	 */
	private synchronized void saveWeather(WeatherResult w) {
		Log.w(TAG, "saveWeather");

		WeatherSettingsUtil weatherSettingUtil = new WeatherSettingsUtil(mDockApp);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mDockApp);
		SharedPreferences.Editor e = prefs.edit();

		e.putLong(KEY_UPDATED_TIME, System.currentTimeMillis());

		mCityCode = weatherSettingUtil.getCityCode();
		e.putString(KEY_CITY_CODE, mCityCode);

		e.putString(KEY_CITY_NAME, w.city);
		Log.w(TAG, "saveWeather: " + w.city);

		mUseCuLoc = weatherSettingUtil.useCurGeoLoc();
		e.putBoolean(KEY_USE_LOCATION, mUseCuLoc);

		mLatitude = weatherSettingUtil.getLatitude();
		// A null coordinate is stored as "360", the same placeholder the constructor uses.
		e.putString(KEY_LATITUDE, (mLatitude == null) ? "360" : mLatitude);

		mLongitude = weatherSettingUtil.getLongitude();
		e.putString(KEY_LONGITUDE, (mLongitude == null) ? "360" : mLongitude);

		e.putInt(KEY_CURRENT_TEMP, (w.tempCurrent == null) ? 0
				: w.tempCurrent);
		e.putInt(KEY_HIGH_TEMP, (w.tempHigh == null) ? 0 : w.tempHigh);
		e.putInt(KEY_LOW_TEMP, (w.tempLow == null) ? 0 : w.tempLow);
		e.putInt(KEY_WEATHER_TYPE, (w.type == null) ? 0 : w.type);

		mTempUnit = weatherSettingUtil.getTempUnit();
		e.putInt(KEY_TEMP_UNIT, mTempUnit);

		e.putString(KEY_WEATHERCONDITION, (w.conditionTxt == null) ? "--"
				: w.conditionTxt);

		ArrayList<ForcastCondition> forcastList = w.forcastList;

		// get(0) through get(2) require the list to hold at least three entries; a null entry is
		// replaced by an empty ForcastCondition whose fields all fall back to 0 or "--".
		ForcastCondition f0 = forcastList.get(0);
		if (null == f0) {
			// ForcastCondition is an inner class, so creating it needs an enclosing
			// WeatherCondition.
			f0 = (new WeatherCondition()).new ForcastCondition();
		}
		e.putInt(KEY_WEATHER_TYPE_0, (f0.type == null) ? 0 : f0.type);
		e.putString(KEY_DAYOFWEEK_0, (f0.week == null) ? "--" : f0.week);
		e.putString(KEY_CONDITION_TEXT_0, (f0.conditionTxt == null) ? "--"
				: f0.conditionTxt);
		e.putInt(KEY_MAXTEMP_0, (f0.tempHigh == null) ? 0 : f0.tempHigh);
		e.putInt(KEY_MINTEMP_0, (f0.tempLow == null) ? 0 : f0.tempLow);

		ForcastCondition f1 = forcastList.get(1);
		if (null == f1) {
			f1 = (new WeatherCondition()).new ForcastCondition();
		}
		e.putInt(KEY_WEATHER_TYPE_1, (f1.type == null) ? 0 : f1.type);
		e.putString(KEY_DAYOFWEEK_1, (f1.week == null) ? "--" : f1.week);
		e.putString(KEY_CONDITION_TEXT_1, (f1.conditionTxt == null) ? "--"
				: f1.conditionTxt);
		e.putInt(KEY_MAXTEMP_1, (f1.tempHigh == null) ? 0 : f1.tempHigh);
		e.putInt(KEY_MINTEMP_1, (f1.tempLow == null) ? 0 : f1.tempLow);

		ForcastCondition f2 = forcastList.get(2);
		if (null == f2) {
			f2 = (new WeatherCondition()).new ForcastCondition();
		}
		e.putInt(KEY_WEATHER_TYPE_2, (f2.type == null) ? 0 : f2.type);
		e.putString(KEY_DAYOFWEEK_2, (f2.week == null) ? "--" : f2.week);
		e.putString(KEY_CONDITION_TEXT_2, (f2.conditionTxt == null) ? "--"
				: f2.conditionTxt);
		e.putInt(KEY_MAXTEMP_2, (f2.tempHigh == null) ? 0 : f2.tempHigh);
		e.putInt(KEY_MINTEMP_2, (f2.tempLow == null) ? 0 : f2.tempLow);
		// commit writes synchronously, so the cache is on disk before run() reports success.
		e.commit();
	}

	/**
	 * Rebuilds a result from preferences on every call. When the last check or fetch did not
	 * succeed, the city is two spaces, the current and forecast temperatures and texts are null,
	 * and type is 0.
	 */
	public synchronized WeatherResult getWeather() {
		Log.w(TAG, "getWeather");

		WeatherCondition wc = new WeatherCondition();
		WeatherResult w = wc.new WeatherResult();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mDockApp);

		w.city = (mGetInfoSuccess ? prefs.getString(KEY_CITY_NAME, "Berlin") : "  ");
		Log.w(TAG, "getWeather: " + w.city);
		w.tempCurrent = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_CURRENT_TEMP, 0)) : null);
		w.tempHigh = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_HIGH_TEMP, 0)) : null);
		w.tempLow = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_LOW_TEMP, 0)) : null);

		w.type = (mGetInfoSuccess ? prefs.getInt(KEY_WEATHER_TYPE, 0) : 0);
		w.conditionTxt = (mGetInfoSuccess ? prefs.getString(KEY_WEATHERCONDITION, "--") : null);

		w.forcastList = new ArrayList<ForcastCondition>();

		ForcastCondition f0 = wc.new ForcastCondition();
		// The forecast type and day name are read even when mGetInfoSuccess is false, so they may
		// show values from an earlier save.
		f0.type = prefs.getInt(KEY_WEATHER_TYPE_0, 0);
		f0.week = prefs.getString(KEY_DAYOFWEEK_0, "--");
		f0.conditionTxt = mGetInfoSuccess ? prefs.getString(KEY_CONDITION_TEXT_0,
				"--") : null;
		f0.tempHigh = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_MAXTEMP_0, 0)) : null);
		f0.tempLow = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_MINTEMP_0, 0)) : null);
		w.forcastList.add(f0);

		ForcastCondition f1 = wc.new ForcastCondition();
		f1.type = prefs.getInt(KEY_WEATHER_TYPE_1, 0);
		f1.week = prefs.getString(KEY_DAYOFWEEK_1, "--");
		f1.conditionTxt = mGetInfoSuccess ? prefs.getString(KEY_CONDITION_TEXT_1, "--") : null;
		f1.tempHigh = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_MAXTEMP_1, 0)) : null);
		f1.tempLow = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_MINTEMP_1, 0)) : null);
		w.forcastList.add(f1);

		ForcastCondition f2 = wc.new ForcastCondition();
		f2.type = prefs.getInt(KEY_WEATHER_TYPE_2, 0);
		f2.week = prefs.getString(KEY_DAYOFWEEK_2, "--");
		f2.conditionTxt = mGetInfoSuccess ? prefs.getString(KEY_CONDITION_TEXT_2, "--") : null;
		f2.tempHigh = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_MAXTEMP_2, 0)) : null);
		f2.tempLow = (mGetInfoSuccess ? Integer.valueOf(prefs.getInt(KEY_MINTEMP_2, 0)) : null);
		w.forcastList.add(f2);

		return w;
	}

    public long getUpdateTime() {
    	Log.w(TAG, "getUpdateTime");
        return PreferenceManager.getDefaultSharedPreferences(mDockApp).getLong(KEY_UPDATED_TIME, 0);
    }

    /**
     * Returns true when the cache must be refetched. As a side effect, it updates mGetInfoSuccess
     * and clears the stored timestamp on expiry.
     */
    public boolean isExpired() {
        boolean rv = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mDockApp);
        WeatherSettingsUtil weatherSettingUtil = new WeatherSettingsUtil(mDockApp);
        long updateTime = prefs.getLong(KEY_UPDATED_TIME, 0);
        Log.w(TAG, "updateTime: " + String.valueOf(updateTime));
        long life = System.currentTimeMillis() - updateTime;
        // Fresh means saved within the last 30 minutes. For example, with an update 10 minutes
        // ago, life is 600000, which is at most 1800000, so the cache is fresh. A timestamp in the
        // future gives a life of 0 or less, and a timestamp of 0 means nothing was saved; both
        // count as expired.
        if (life > 0 && life <= NORMALDURATION && updateTime != 0) {
            rv = false;
        }
        Log.w(TAG, "life: " + String.valueOf(life));
        Log.w(TAG, "rv: " + String.valueOf(rv));
        // A fresh cache still expires if the location mode, the temperature unit, the coordinates
        // (or their absence) or the city code differ from what was saved. The mode, unit and city
        // fields are updated here, while the coordinates are updated only by saveWeather.
        if (!rv) {
            boolean useCuLoc = weatherSettingUtil.useCurGeoLoc();
            if (mUseCuLoc != useCuLoc) {
                rv = true;
                mUseCuLoc = useCuLoc;
            } else {
            	int tempUnit = weatherSettingUtil.getTempUnit();
            	if (mTempUnit != tempUnit) {
                    rv = true;
                    mTempUnit = tempUnit;
            	} else {
	                if (mUseCuLoc) {
	                    String latitude = weatherSettingUtil.getLatitude();
	                    String longitude = weatherSettingUtil.getLongitude();
	                    if (latitude != null && longitude != null) {
	                        if (!(latitude.equals(mLatitude)) || !(longitude.equals(mLongitude))) {
	                            rv = true;
	                        }
	                    } else {
	                        rv = true;
	                    }
	                } else {
		                String cityCode = weatherSettingUtil.getCityCode();
		                // cityCode must be non-null here, because equals is called on it.
		                if (!(cityCode.equals(mCityCode))) {
		                    rv = true;
		                    mCityCode = cityCode;
		                }
	                }
            	}
            }
        }

        // A stale cache makes getWeather return its placeholders. It also lets the network
        // receiver trigger a refetch.
        setResult(!rv);
        if (rv) {
            SharedPreferences.Editor e = prefs.edit();
            // Zeroing the timestamp keeps every later call reporting expired until saveWeather
            // stores a new time.
            e.putLong(KEY_UPDATED_TIME, 0);
            e.commit();
        }
        Log.w(TAG, "isExpired:" + String.valueOf(rv));
        return rv;
    }

    /**
     * Builds the AccuWeather.com URL for the current location or city code.
     */
    public String getURL() {
        Log.w(TAG, "getURL");
        String rv = null;

		// The returned string keeps a %s placeholder, which is left for the caller to fill.
		if (mUseCuLoc) {
			rv = "http://www.accuweather.com/m/%s.aspx?p=motosht" + "&lat=" + mLatitude
					+ "&lon=" + mLongitude;
		} else {
			rv = "http://www.accuweather.com/m/%s.aspx?p=motosht" + "&loc=" + mCityCode;
		}

        Log.w(TAG, rv);
        return(rv);
    }
    
    /**
     * Same as getURL, except that coordinates are sent as slat and slon.
     */
    public String getURLs() {
        Log.w(TAG, "getURL");
        String rv = null;

		if (mUseCuLoc) {
			rv = "http://www.accuweather.com/m/%s.aspx?p=motosht" + "&slat=" + mLatitude
					+ "&slon=" + mLongitude;
		} else {
			rv = "http://www.accuweather.com/m/%s.aspx?p=motosht" + "&loc=" + mCityCode;
		}

        Log.w(TAG, rv);
        return(rv);
    }

    /** calling on a handler thread */
    @Override
    public void run() {
        Log.w(TAG, "run");

		// Looks the weather up when a network is connected; a failed lookup makes getWeather
		// return its placeholder values.
		setResult(isConnected() && getWeatherInformation() != -1);
		// The cast requires the Activity to implement Runnable. Its run() is invoked on the UI
		// thread after the result flag is set, so it can read getWeather() straight away.
		mDockApp.runOnUiThread((Runnable)mDockApp);
    }

    /**
     * setResult and getResult share the instance monitor with saveWeather and getWeather, so a
     * reader never sees the flag in the middle of an update.
     */
    private synchronized void setResult(boolean result) {
        mGetInfoSuccess = result;
    }

    private synchronized boolean getResult() {
        return mGetInfoSuccess;
    }

    /**
     * Returns -1 when nothing was fetched. That happens if location mode has a missing coordinate,
     * if city mode has no city code, or if the lookup itself returns -1.
     */
    private int getWeatherInformation() {
        Log.w(TAG, "getWeatherInformation");
        int rv = -1;
		WeatherCondition wc = new WeatherCondition();
		WeatherResult w = wc.new WeatherResult();
		WeatherSettingsUtil weatherSettingUtil = new WeatherSettingsUtil(
				mDockApp);

		String latitude = weatherSettingUtil.getLatitude();
		String longitude = weatherSettingUtil.getLongitude();
		String cityCode = weatherSettingUtil.getCityCode();
		Integer tempUnit = weatherSettingUtil.getTempUnit();
		boolean useCuLoc = weatherSettingUtil.useCurGeoLoc();

		Log.w(TAG, "getWeatherInformation: " + useCuLoc);
		// The branch follows the current settings rather than the cached fields.
		if (useCuLoc && latitude != null && longitude != null) {
			Log.w(TAG, "use long/lati to get weather");
			rv = wc.getWeather(latitude, longitude, tempUnit, w);
		} else if (!useCuLoc && cityCode != null) {
			Log.w(TAG, "use cityCode to get weather");
			rv = wc.getWeather(cityCode, tempUnit, w);
		}

		// The cache is written only after a successful lookup, so a failure leaves the previous
		// data in place.
		if (rv != -1) {
			saveWeather(w);
		}
        Log.w(TAG, "getWeatherInformation : " + w.city);

        return rv;
    }

    private boolean isConnected() {
        boolean rv = false;
        // With no active network, getActiveNetworkInfo returns null and the method reports false.
        NetworkInfo info = ((ConnectivityManager)mDockApp.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null) {
            rv = info.isConnected();
        }
        return rv;
    }

    public void OnStop() {
        // This expects the receiver to be registered and mHandler to be set, so it is called at
        // most once per instance. Afterwards, update() does nothing because mHandler is null.
        mDockApp.unregisterReceiver(mNetworkReceiver);
        mHandler.getLooper().quit();
        mHandler = null;
    }

    /**
     * Schedule an update.
     *
     * @param delay how much time from now to wait before updating, 0 for now, or STOP to stop it
     */
    public void update(long delay) {
    	Log.w(TAG, "update: " + String.valueOf(delay));
        if (null != mHandler) {
            // Removing the pending callback first leaves at most one scheduled run. For example,
            // update(0) followed by update(60000) leaves only the delayed run, or neither if the
            // first has already started.
            mHandler.removeCallbacks(this);
            if (delay > 0) {
                mRunning = true;
                mHandler.postDelayed(this, delay);
            } else if (delay == 0) {
                mRunning = true;
                mHandler.post(this);
            } else {
				mRunning = false;
            }
        }
    }
}
