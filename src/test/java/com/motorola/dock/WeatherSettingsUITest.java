/*
 * End-to-end Robolectric test that carries a chosen city and temperature unit from the weather
 * settings back to the dock screen. It chains the DockApp menu item, WeatherSettingsUI, a
 * SearchCity search and the result handed back. It then resumes the dock and checks the city name
 * and temperature shown.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsUITest {

	@Test
	public void chosenCityAndUnitReachTheDockScreenOnReturn() throws Exception {
		ActivityController<DockApp> dock = Robolectric.buildActivity(DockApp.class).setup();
		Idle.all();
		dock.get().openOptionsMenu();
		shadowOf(dock.get()).clickMenuItem(R.string.Menu_weather);
		ActivityController<WeatherSettingsUI> settings = Robolectric.buildActivity(WeatherSettingsUI.class,
				shadowOf(dock.get()).getNextStartedActivity());
		WeatherSettingsUI ui = settings.setup().get();
		// The dock is paused while the settings screen is in front. Resuming it afterwards is the
		// step that must show the new choices.
		dock.pause();

		((ListPreference) ui.findPreference(WeatherSettingsUI.KEY_TEMP_UNIT)).setValue("0");
		Preference city = ui.findPreference(WeatherSettingsUI.KEY_CITY);
		city.getOnPreferenceClickListener().onPreferenceClick(city);
		ShadowActivity.IntentForResult pick = shadowOf(ui).getNextStartedActivityForResult();
		SearchCity search = SearchCityTest.search(
				Robolectric.buildActivity(SearchCity.class, pick.intent).setup().get(), "Tok");
		search.getListView().performItemClick(null, 0, 0);
		// The result intent from SearchCity is fed back as the answer to the pick request. The
		// city summary then shows the table's name and state, "Tokyo,JP".
		shadowOf(ui).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("Tokyo,JP", city.getSummary().toString());

		settings.pause().stop().destroy();
		dock.resume();
		Idle.all();
		assertEquals("Tokyo", ((TextView) dock.get().findViewById(R.id.tvCityName)).getText().toString());
		// Unit "0" means Fahrenheit in WeatherCondition. Tokyo's current 14 °C becomes
		// round(14*9/5+32) = round(57.2) = 57, hence "57°F".
		assertEquals("57\u00b0F", ((TextView) dock.get().findViewById(R.id.curTemp)).getText().toString());
	}
}
