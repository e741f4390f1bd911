/*
 * Drives the slideshow settings opened from DockApp's menu: picking a source updates both
 * summaries, sources that need a pick start a picker under their own request code and store what
 * it returns, a cancelled pick restores the previous source, and a result with no extras stores
 * nothing.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DockSlideShowSettingsUITest {

	private DockSlideShowSettingsUI open() {
		DockApp dock = Robolectric.buildActivity(DockApp.class).setup().get();
		// Going through the menu makes the settings start with the intent DockApp builds.
		shadowOf(dock).clickMenuItem(R.string.Menu_pricture);
		return Robolectric.buildActivity(DockSlideShowSettingsUI.class,
				shadowOf(dock).getNextStartedActivity()).setup().get();
	}

	/** Picks a source as the list preference's dialog does: the change listener, then the value. */
	private static void choose(DockSlideShowSettingsUI ui, String value) {
		ListPreference source = (ListPreference) ui.findPreference("picturesource");
		// As in the dialog, the value is stored only when the listener accepts it.
		if (source.getOnPreferenceChangeListener().onPreferenceChange(source, value)) {
			source.setValue(value);
		}
	}

	/** Chooses a source that needs a pick, and answers the picker with the result. */
	private static void pick(DockSlideShowSettingsUI ui, String value, int request, int resultCode,
			Intent result) {
		choose(ui, value);
		// Fails unless the chosen source started a picker for a result with the expected request
		// code; the answer goes back through onActivityResult.
		ShadowActivity.IntentForResult picker = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(request, picker.requestCode);
		shadowOf(ui).receiveResult(picker.intent, resultCode, result);
	}

	private static String summary(DockSlideShowSettingsUI ui, String key) {
		return ui.findPreference(key).getSummary().toString();
	}

	@Test
	public void choosingSourcesUpdatesSummariesAndSavesThePick() {
		DockSlideShowSettingsUI ui = open();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ui);
		assertEquals("Slideshow of all pictures", summary(ui, "picturesource"));
		assertEquals("All pictures, no pick needed", summary(ui, "pictureSourceName"));

		// Source 2 needs no pick, so the name preference shows a fixed text and is disabled.
		choose(ui, "2");
		assertEquals("Slideshow of my captures", summary(ui, "picturesource"));
		assertEquals("My captures", summary(ui, "pictureSourceName"));
		assertFalse(ui.findPreference("pictureSourceName").isEnabled());

		// Each picking source has its own request code and extras: source 4 uses 100 and stores
		// "name" as picture, source 5 uses 200 and stores "id", and source 1 uses 300 and stores
		// the uri.
		pick(ui, "4", 100, Activity.RESULT_OK, new Intent().putExtra("name", "Holiday"));
		assertEquals("Holiday", prefs.getString("picture", null));
		assertEquals("Slideshow of a folder", summary(ui, "picturesource"));
		assertEquals("Holiday", summary(ui, "pictureSourceName"));

		pick(ui, "5", 200, Activity.RESULT_OK, new Intent().putExtra("name", "Beach").putExtra("id", "42"));
		assertEquals("42", prefs.getString("id", null));
		assertEquals("Beach", summary(ui, "pictureSourceName"));

		Uri uri = Uri.parse("content://media/external/images/media/7");
		pick(ui, "1", 300, Activity.RESULT_OK, new Intent().putExtra("fileName", "sunset.jpg")
				.putExtra("fileUri", uri));
		assertEquals(uri.toString(), prefs.getString("uri", null));
		assertEquals("sunset.jpg", summary(ui, "pictureSourceName"));
		assertEquals("1", prefs.getString("picturesource", null));

		Preference name = ui.findPreference("pictureSourceName");
		// Tapping the name reopens the picker of the current source, here 300 for source 1.
		name.getOnPreferenceClickListener().onPreferenceClick(name);
		assertEquals(300, shadowOf(ui).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void cancelledPickPutsThePreviousSourceBack() {
		DockSlideShowSettingsUI ui = open();
		// The cancelled pick leaves the default source 0 and its summary.
		pick(ui, "5", 200, Activity.RESULT_CANCELED, null);
		assertEquals("0", ((ListPreference) ui.findPreference("picturesource")).getValue());
		assertEquals("Slideshow of all pictures", summary(ui, "picturesource"));
	}

	@Test
	public void resultWithoutItsExtrasSavesNothing() {
		DockSlideShowSettingsUI ui = open();
		// An OK result with no extras at all stores no uri and keeps the previous source.
		pick(ui, "1", 300, Activity.RESULT_OK, new Intent());
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(ui).getString("uri", null));
		assertEquals("Slideshow of all pictures", summary(ui, "picturesource"));
	}
}
