/*
 * Robolectric tests of the table dump that the Driver activity shows, with and without the overlay
 * folder that OverlayHelper finds through the overlay.dir system property.
 */
package com.motorola.overlay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverTest {

	@After
	public void clearOverlay() {
		// System properties are global to the JVM, so the property is cleared after every test to
		// keep the overlay out of the next one.
		System.clearProperty("overlay.dir");
	}

	/**
	 * The first child of the content view is taken as the TextView that holds the whole dump.
	 */
	private static String shown() {
		Driver driver = Robolectric.buildActivity(Driver.class).setup().get();
		ViewGroup content = driver.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void showsEveryTableWithTheSampleOverlayApplied() {
		System.setProperty("overlay.dir", "stubs/overlay");
		String text = shown();
		// The expected rows come from the sample overlay in stubs/overlay, found relative to the
		// working directory.
		assertTrue(text.contains("test\n_id, name, value, \n1, sensor_max_delay_double_tap, value\n"));
		assertTrue(text.contains("mms_max_size, 307200\n"));
		assertTrue(text.contains("dm\n_id, accName, ServerID, Addr,"));
		assertTrue(text.contains("1, carrier_dm, dm.server, http://localhost:8080/dm,"));
	}

	@Test
	public void withoutOverlayTheTablesHoldOnlyTheDefaultRow() {
		String text = shown();
		assertTrue(text.contains("1, sensor_max_delay_double_tap, value\n"));
		// Without the overlay, the dump must end with the empty mkitso table, a line of asterisks
		// and the dm column header with no rows under it.
		assertTrue(text.endsWith("mkitso\n_id, name, value, \n****************************\n"
				+ "dm\n_id, accName, ServerID, Addr, AddrType, PortNbr, ConRef, Name, ServerPW, "
				+ "ServerNonce, UserName, ClientPW, ClientNonce, \n"));
		assertFalse(text.contains("carrier_dm"));
	}
}
