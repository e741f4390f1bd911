/*
 * Shows the desk-dock clock, weather and buttons: onCreate wires the buttons, clock engine and
 * time broadcasts, each onResume refreshes the icons and either starts a weather lookup or shows
 * the held weather, and updateBrightness redraws everything in the dim or normal style. A static
 * reference to the live screen lets CHECK_STOP close it from outside.
 */
package com.motorola.dock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.weather.accuweather.data.WeatherCondition.WeatherResult;

/**
 * The desk-dock screen: the graphic clock, the weather area and the dock buttons. It is the
 * Runnable that DockInfoManager runs on the UI thread once the weather is looked up.
 */
public class DockApp extends Activity implements Runnable {
	private static final String TAG = "DockApp";
	private static final float DIM_BRIGHTNESS = 0.1f;
	private static final int[] BUTTONS = { R.id.Home, R.id.AlarmClock, R.id.Brightness,
			R.id.WeatherInformation, R.id.SlideShow, R.id.Music, R.id.DMB };
	/**
	 * The most recently created screen, kept for CHECK_STOP; onDestroy clears it only if it still
	 * points at the screen being destroyed, so a newer screen stays reachable.
	 */
	private static DockApp mInstance = null;

	private GraphicClockEngine mClockEngine = null;
	private DockInfoManager mDockInfo = null;
	/**
	 * Starts undimmed, and onCreate pushes it into DockUIManager so the first drawing uses the
	 * normal style.
	 */
	private boolean mDimmed = false;

	/**
	 * Hands the time broadcasts to the clock engine with this activity as its context.
	 */
	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// mClockEngine is created in onCreate before this receiver is registered, so it is
			// already set when broadcasts arrive.
			mClockEngine.onReceive(DockApp.this, intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate");
		mInstance = this;
		setContentView(R.layout.main);

		DockListener listener = new DockListener(this);
		for (int id : BUTTONS) {
			View v = findViewById(id);
			v.setOnClickListener(listener);
			v.setOnTouchListener(listener);
		}
		DockUIManager.setDIM(mDimmed);
		mClockEngine = new GraphicClockEngine();
		mClockEngine.init(this);

		// ACTION_TIME_TICK reaches only receivers registered in code, so the minute tick depends
		// on this registration.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mTimeReceiver, filter);

		mDockInfo = DockInfoManager.getDockInfo(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateButtons();
		mClockEngine.mColon.start();
		// An expired result starts a lookup, after which DockInfoManager runs this activity's run;
		// otherwise the held weather is shown at once.
		if (mDockInfo.isExpired()) {
			mDockInfo.update(0);
		} else {
			run();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mClockEngine.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "onDestroy");
		unregisterReceiver(mTimeReceiver);
		mDockInfo.OnStop();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	/**
	 * Shows the weather that DockInfoManager holds; called on the UI thread.
	 */
	public void run() {
		WeatherResult w = mDockInfo.getWeather();
		((ImageView) findViewById(R.id.weatherIcon)).setImageResource(DockUIManager
				.getWeatherIcon(w.type));
		((TextView) findViewById(R.id.tvCityName)).setText(w.city);
		((TextView) findViewById(R.id.curTemp)).setText(temperature(w.tempCurrent));
		((TextView) findViewById(R.id.highTemp)).setText(getString(R.string.High) + " "
				+ temperature(w.tempHigh));
		((TextView) findViewById(R.id.lowTemp)).setText(getString(R.string.Low) + " "
				+ temperature(w.tempLow));
	}

	/**
	 * With unit 1 a value of 9 gives "9°C", with unit 0 a value of 48 gives "48°F"; null gives
	 * "--" with no unit.
	 */
	private String temperature(Integer t) {
		if (t == null) {
			return "--";
		}
		return t + (mDockInfo.mTempUnit == 0 ? "\u00b0F" : "\u00b0C");
	}

	/**
	 * Sets each button's normal icon for the current dim and alarm state.
	 */
	private void updateButtons() {
		// Set before the loop because the alarm button's icon depends on it; a non-null alarm
		// string counts as an alarm being set.
		DockUIManager.setHasAlarm(mClockEngine.getAlarmString(this) != null);
		for (int id : BUTTONS) {
			int[] icons = DockUIManager.getButtonDrawable(id);
			if (icons != null) {
				((ImageView) findViewById(id)).setImageResource(icons[0]);
			}
		}
	}

	/**
	 * Toggles the dim mode: the dim style for the clock, the buttons and the weather icon, and a
	 * dimmed window.
	 */
	public void updateBrightness() {
		mDimmed = !mDimmed;
		Log.w(TAG, "updateBrightness: " + mDimmed);
		DockUIManager.setDIM(mDimmed);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands the window back to the system brightness setting.
		lp.screenBrightness = mDimmed ? DIM_BRIGHTNESS
				: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);

		// init reads the colon's background, so it is set first.
		findViewById(R.id.colon).setBackgroundResource(
				mDimmed ? R.drawable.animation_dim_colon : R.drawable.animation_colon);
		// init redraws the clock in the style setDIM chose, and the colon's new animation must be
		// started again.
		mClockEngine.init(this);
		mClockEngine.mColon.start();
		updateButtons();
		run();
	}

	/**
	 * Whether the package is installed.
	 */
	static boolean checkMediaGallery(Context context, String packageName) {
		try {
			// Only existence matters; a missing package throws NameNotFoundException, which
			// becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Closes the running dock screen, if any.
	 */
	static void CHECK_STOP() {
		if (mInstance != null) {
			mInstance.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// String resource ids double as item ids, which onOptionsItemSelected compares; any item
		// other than the weather one opens the slideshow settings.
		menu.add(0, R.string.Menu_weather, 0, R.string.Menu_weather);
		menu.add(0, R.string.Menu_pricture, 0, R.string.Menu_pricture);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.Menu_weather) {
			startActivity(new Intent(this, WeatherSettingsUI.class));
		} else {
			startActivity(new Intent(this, DockSlideShowSettingsUI.class));
		}
		return true;
	}
}
