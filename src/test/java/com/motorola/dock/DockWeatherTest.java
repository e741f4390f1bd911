/*
 * Checks what the dock screen shows after a weather lookup: the default city, placeholders when
 * offline or for an unknown city, a retry when the network returns, the nearest city for the
 * current location, and a new lookup on return after the unit or city changes.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DockWeatherTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final ConnectivityManager cm = (ConnectivityManager) app
			.getSystemService(Context.CONNECTIVITY_SERVICE);

	private ActivityController<DockApp> start() {
		ActivityController<DockApp> controller = Robolectric.buildActivity(DockApp.class).setup();
		// Lets the lookup thread finish and post the result that DockApp's run shows.
		Idle.all();
		return controller;
	}

	private static String text(DockApp dock, int id) {
		return ((TextView) dock.findViewById(id)).getText().toString();
	}

	@Test
	public void dockScreenShowsLookedUpWeather() {
		DockApp dock = start().get();
		// Berlin comes from the default city code, with Celsius as the unit shown.
		assertEquals("Berlin", text(dock, R.id.tvCityName));
		assertEquals("9\u00b0C", text(dock, R.id.curTemp));
		assertEquals("H 11\u00b0C", text(dock, R.id.highTemp));
		assertEquals("L 4\u00b0C", text(dock, R.id.lowTemp));
		ImageView icon = dock.findViewById(R.id.weatherIcon);
		// Compared through DockUIManager's own mapping of the looked-up type rather than a fixed
		// drawable.
		assertEquals(DockUIManager.getWeatherIcon(7), shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void offlineShowsPlaceholdersAndRetriesWhenNetworkReturns() {
		shadowOf(cm).setActiveNetworkInfo(null);
		DockApp dock = start().get();
		assertEquals("--", text(dock, R.id.curTemp));
		assertEquals(R.drawable.ic_weather_null, shadowOf(((ImageView) dock.findViewById(R.id.weatherIcon))
				.getDrawable()).getCreatedFromResId());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The connectivity broadcast makes the app look up the weather again once a network is
		// active.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Idle.all();
		assertEquals("Berlin", text(dock, R.id.tvCityName));
	}

	@Test
	public void unknownCityShowsPlaceholders() {
		prefs.edit().putString(WeatherSettingsUI.KEY_CITY_CODE, "NAM|US|XX|NOWHERE").commit();
		DockApp dock = start().get();
		assertEquals("--", text(dock, R.id.curTemp));
		// A null temperature keeps its label: "H" followed by "--".
		assertEquals("H --", text(dock, R.id.highTemp));
	}

	@Test
	public void currentLocationUsesNearestCity() {
		// Source "0" selects the current location, read here from the enabled GPS provider's
		// simulated fix.
		prefs.edit().putString(WeatherSettingsUI.KEY_LOCATION_SRC, "0").commit();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.9);
		here.setLongitude(-117.2);
		shadowOf(lm).simulateLocation(here);
		assertEquals("San Diego", text(start().get(), R.id.tvCityName));
	}

	@Test
	public void unitOrCityChangeExpiresTheWeatherOnReturn() {
		ActivityController<DockApp> controller = start();
		prefs.edit().putString(WeatherSettingsUI.KEY_TEMP_UNIT, "0").commit();
		// After the unit change, pausing and resuming finds the weather expired and looks it up
		// again; 48°F agrees with the 9°C shown before, since 9°C is about 48°F.
		controller.pause().resume();
		Idle.all();
		assertEquals("48\u00b0F", text(controller.get(), R.id.curTemp));

		// A city change expires the weather the same way, and the new lookup shows Tokyo.
		prefs.edit().putString(WeatherSettingsUI.KEY_CITY_CODE, "ASI|JP|JA001|TOKYO").commit();
		controller.pause().resume();
		Idle.all();
		assertEquals("Tokyo", text(controller.get(), R.id.tvCityName));
		assertEquals("57\u00b0F", text(controller.get(), R.id.curTemp));
	}
}
