/*
 * Checks the dock-event handling: a desk dock posts an ongoing notification that opens DockApp, a
 * car dock posts nothing, and undocking removes the notification and finishes an open dock screen.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DockReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	private void dock(int state) {
		app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, state));
		// Idling the main looper runs the receiver, which is delivered asynchronously, before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deskDockPostsOngoingNotificationThatOpensDockApp() {
		dock(Intent.EXTRA_DOCK_STATE_DESK);
		// The notification is posted under the app_name string id, which this lookup uses.
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Desk dock", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		// Resolves the pending intent's saved intent, so an implicit intent that lands on DockApp
		// also passes.
		assertEquals(DockApp.class.getName(), app.getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
	}

	@Test
	public void carDockPostsNothing() {
		dock(Intent.EXTRA_DOCK_STATE_CAR);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void undockCancelsNotificationAndClosesDockScreen() {
		dock(Intent.EXTRA_DOCK_STATE_DESK);
		// A dock screen opened after docking must be finishing once the device is undocked.
		DockApp dockApp = Robolectric.buildActivity(DockApp.class).setup().get();
		dock(Intent.EXTRA_DOCK_STATE_UNDOCKED);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(dockApp.isFinishing());
	}
}
