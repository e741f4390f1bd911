/*
 * Robolectric tests of the forecast screen, checked against the fixed city table in
 * WeatherCondition. Each test first sets up DockApp and drains pending work with Idle.all, then
 * builds WeatherForecastActivity and reads its header, list rows or started intents. The expected
 * values are Berlin's entry in that table: today's data in the header, and the following two days
 * as list rows.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherForecastActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The dock screen is set up and all pending work is run before the forecast activity is
	 * created, so whatever the dock loads is in place when the forecast is built.
	 */
	private WeatherForecastActivity start() {
		Robolectric.buildActivity(DockApp.class).setup();
		Idle.all();
		return Robolectric.buildActivity(WeatherForecastActivity.class).setup().get();
	}

	/**
	 * Looks up a TextView under parent by id and returns its text as a String. A missing id or a
	 * view of another type throws.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodayInHeaderAndTheNextTwoDaysInTheList() {
		WeatherForecastActivity forecast = start();
		View root = forecast.getWindow().getDecorView();
		// The header holds Berlin's Celsius values from the table: current 9, today's high 11 and
		// low 4, and condition type 7 "Cloudy".
		assertEquals("Cloudy", text(root, R.id.header_condtion));
		assertEquals("9", text(root, R.id.header_temp_cv));
		assertEquals("11", text(root, R.id.header_temp_hv));
		assertEquals("4", text(root, R.id.header_temp_lv));
		// Compares the resource the header icon was created from with the header icon
		// WeatherResourceUtils picks for type 7.
		assertEquals(WeatherResourceUtils.getConditionIconIdForHeader(7), shadowOf(((ImageView) forecast
				.findViewById(R.id.header_icon)).getDrawable()).getCreatedFromResId());

		ListView list = forecast.findViewById(R.id.forecastList);
		// Row 0 is the table's second day (Showers, high 9), labelled "Tomorrow". The first day
		// appears only in the header, so three days give two rows, as the count check below
		// confirms.
		View tomorrow = list.getAdapter().getView(0, null, list);
		assertEquals("Tomorrow", text(tomorrow, R.id.Day_Of_Week));
		assertEquals("Showers", text(tomorrow, R.id.ConditionText));
		assertEquals("9", text(tomorrow, R.id.MaxTemp));
		// Row 1 is labelled with the full weekday name two days from today in the default locale.
		// It is computed the same way WeatherCondition names its days, so the test passes on any
		// day.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		View after = list.getAdapter().getView(1, null, list);
		assertEquals(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()),
				text(after, R.id.Day_Of_Week));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void hourlyAndRadarOpenTheBrowserAndEditOpensSettings() {
		WeatherForecastActivity forecast = start();
		forecast.findViewById(R.id.hourbyhour).performClick();
		Intent hourly = shadowOf(forecast).getNextStartedActivity();
		// The hourly and radar buttons open the browser on AccuWeather pages whose loc is the
		// stored city code, here Berlin's.
		assertEquals("com.android.browser.BrowserActivity", hourly.getComponent().getClassName());
		assertEquals("http://www.accuweather.com/m/hourly.aspx?p=motosht&loc=EUR|DE|GM003|BERLIN",
				hourly.getDataString());
		forecast.findViewById(R.id.rador).performClick();
		assertEquals("http://www.accuweather.com/m/radar.aspx?p=motosht&loc=EUR|DE|GM003|BERLIN",
				shadowOf(forecast).getNextStartedActivity().getDataString());

		// Edit starts WeatherSettingsUI, and the forecast is expected to finish itself at the same
		// time.
		forecast.findViewById(R.id.edit).performClick();
		assertEquals(WeatherSettingsUI.class.getName(),
				shadowOf(forecast).getNextStartedActivity().getComponent().getClassName());
		assertTrue(forecast.isFinishing());
	}

	@Test
	public void currentLocationModeRemovesHourlyAndRadar() {
		// Location source "0" is expected to remove the hourly and radar buttons from the layout
		// entirely, so findViewById returns null, while edit stays visible.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(WeatherSettingsUI.KEY_LOCATION_SRC, "0").commit();
		WeatherForecastActivity forecast = start();
		assertNull(forecast.findViewById(R.id.hourbyhour));
		assertNull(forecast.findViewById(R.id.rador));
		assertEquals(View.VISIBLE, forecast.findViewById(R.id.edit).getVisibility());
	}

	@Test
	public void undockClosesTheForecast() {
		WeatherForecastActivity forecast = start();
		// The undock broadcast is delivered on the main looper, so the looper must be idled before
		// isFinishing is checked.
		app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT)
				.putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(forecast.isFinishing());
	}
}
