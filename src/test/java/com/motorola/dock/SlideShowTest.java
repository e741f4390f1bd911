/*
 * Robolectric tests of what the dock screen's slideshow button starts. Each test seeds shared
 * preferences and the shadow media store, clicks the button on a newly built DockApp, and checks
 * the intent it started. With a package named com.motorola.gallery installed, the picturesource
 * preference chooses the gallery's TYPE and extras. Without it, the first non-BMP image is opened
 * in a viewer, or a toast appears when there is none.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Inserts a row into the shadow media store and returns its content URI. The MIME type is
	 * image/bmp only for names ending in .bmp in any case, so "scan.BMP" counts as BMP and
	 * "beach.jpg" counts as JPEG.
	 */
	private Uri addImage(String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".bmp") ? "image/bmp" : "image/jpeg");
		return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The preferences are committed before the activity is built, so DockApp sees them when it is
	 * set up. picture and id are the values expected back in the folder and album extras. Returns
	 * null when the click started nothing.
	 */
	private Intent pressSlideShow(String source) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("picturesource", source)
				.putString("picture", "Holiday").putString("id", "42").commit();
		DockApp dock = Robolectric.buildActivity(DockApp.class).setup().get();
		dock.findViewById(R.id.SlideShow).performClick();
		return shadowOf(dock).getNextStartedActivity();
	}

	@Test
	public void withGalleryEachSourceStartsItsGallerySlideshow() {
		// Installing this package name is what turns on the gallery path; the other two tests
		// leave it out.
		PackageInfo gallery = new PackageInfo();
		gallery.packageName = "com.motorola.gallery";
		shadowOf(app.getPackageManager()).installPackage(gallery);

		Intent all = pressSlideShow("0");
		assertEquals("com.motorola.gallery.ViewImage", all.getComponent().getClassName());
		assertEquals(0, all.getIntExtra("TYPE", -1));
		assertTrue(all.getBooleanExtra("slideshow", false));

		Uri picture = addImage("tagged.jpg");
		// Source "1" shows a single picture, so the uri preference has to name an image that
		// exists. The gallery is then expected to open on that URI without the slideshow flag.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("uri", picture.toString()).commit();
		Intent tagged = pressSlideShow("1");
		assertEquals(picture, tagged.getData());
		assertFalse(tagged.getBooleanExtra("slideshow", true));

		// Expected mapping from source to TYPE: 0 gives 0, 3 gives 1, 4 gives 2 with TAG_NAME, and
		// 5 gives 4 with TITLE and BUCKET_ID. These come from the picture "Holiday" and id "42"
		// preferences.
		assertEquals(1, pressSlideShow("3").getIntExtra("TYPE", -1));

		Intent folder = pressSlideShow("4");
		assertEquals(2, folder.getIntExtra("TYPE", -1));
		assertEquals("Holiday", folder.getStringExtra("TAG_NAME"));

		Intent album = pressSlideShow("5");
		assertEquals(4, album.getIntExtra("TYPE", -1));
		assertEquals("Holiday", album.getStringExtra("TITLE"));
		assertEquals("42", album.getStringExtra("BUCKET_ID"));
	}

	@Test
	public void withoutGalleryTheFirstNonBmpImageIsShown() {
		// The BMP is inserted first, so the test proves it is skipped and not simply missing. The
		// expected URI is built from the id of the second row.
		addImage("scan.BMP");
		String beach = addImage("beach.jpg").getLastPathSegment();
		Intent view = pressSlideShow("0");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://media/external/images/media/" + beach, view.getDataString());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void withoutGalleryOrImagesNoMediaIsToasted() {
		// A BMP on its own counts as no media: nothing is started, so getNextStartedActivity gives
		// null.
		addImage("scan.bmp");
		assertEquals(null, pressSlideShow("0"));
		assertEquals("No media found", ShadowToast.getTextOfLatestToast());
	}
}
