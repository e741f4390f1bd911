/*
 * Checks SearchCity against its background search thread: a typed name lists matching cities and a
 * tapped row is returned as code, city and state, no match gives one row that can't be picked, and
 * a cancelled search's late answer neither fills the list nor closes the next search's progress
 * dialog.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchCityTest {

	/** Types the text, presses search, and waits for the search thread's answer. */
	static SearchCity search(SearchCity activity, String text) throws InterruptedException {
		((EditText) activity.findViewById(R.id.loc_edit)).setText(text);
		activity.findViewById(R.id.search_city_now).performClick();
		return answered(activity);
	}

	/** Waits for the search thread's answer to be shown. */
	private static SearchCity answered(SearchCity activity) throws InterruptedException {
		// Polls up to 200 times at 10 ms each, about two seconds; on timeout it returns anyway,
		// and the caller's assertions fail.
		for (int i = 0; i < 200 && activity.getListAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Starts a search and cancels it while it runs: holding the main queue keeps the search
	 * thread's answer behind the cancel. Returns once that answer waits in the queue.
	 */
	private static SearchCity cancelledSearch(String text) throws InterruptedException {
		SearchCity activity = start();
		((EditText) activity.findViewById(R.id.loc_edit)).setText(text);
		synchronized (Looper.getMainLooper().getQueue()) {
			activity.findViewById(R.id.search_city_now).performClick();
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Gives the search thread time to finish and post its answer, which the next idle then
		// handles.
		Thread.sleep(300);
		return activity;
	}

	private static SearchCity start() {
		return Robolectric.buildActivity(SearchCity.class).setup().get();
	}

	private static String row(SearchCity activity, int position) {
		ListView list = activity.getListView();
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void typedNameListsMatchingCitiesAndTheTappedOneIsReturned() throws Exception {
		SearchCity activity = search(start(), "san");
		assertEquals(2, activity.getListAdapter().getCount());
		// Rows read "city,state", the same form WeatherSettingsUI stores.
		assertEquals("San Francisco,CA", row(activity, 0));
		assertEquals("San Diego,CA", row(activity, 1));

		ListView list = activity.getListView();
		// Tapping position 1 returns San Diego, with its code, name and state as separate extras,
		// and then finishes.
		list.performItemClick(null, 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("NAM|US|CA|SAN DIEGO", result.getStringExtra(SearchCity.CITY_CODE));
		assertEquals("San Diego", result.getStringExtra(SearchCity.CITY_NAME));
		assertEquals("CA", result.getStringExtra(SearchCity.STATE_NAME));
	}

	@Test
	public void noMatchGivesOneNoResultRowThatIsNotReturned() throws Exception {
		SearchCity activity = search(start(), "Atlantis");
		assertEquals(1, activity.getListAdapter().getCount());
		assertEquals("No result found", row(activity, 0));
		// The placeholder row has no city behind it, so tapping it keeps the screen open.
		activity.getListView().performItemClick(null, 0, 0);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelledSearchDropsTheResult() throws Exception {
		SearchCity activity = cancelledSearch("tokyo");
		// Handles the late answer; the list stays empty because the search was cancelled.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getListAdapter());
	}

	@Test
	public void lateAnswerOfACancelledSearchDoesNotEndTheNextSearch() throws Exception {
		SearchCity activity = cancelledSearch("tokyo");
		ProgressDialog next;
		// Holding the main queue keeps the next search's answer back until the late one is handled.
		synchronized (Looper.getMainLooper().getQueue()) {
			((EditText) activity.findViewById(R.id.loc_edit)).setText("san");
			activity.findViewById(R.id.search_city_now).performClick();
			next = (ProgressDialog) ShadowDialog.getLatestDialog();
			// Handles the cancelled search's answer while the new one is held back; the new dialog
			// must still show and the list must stay empty.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(next.isShowing());
			assertNull(activity.getListAdapter());
		}
		answered(activity);
		// Only the new search's own answer closes its dialog and fills the list.
		assertFalse(next.isShowing());
		assertEquals("San Francisco,CA", row(activity, 0));
	}
}
