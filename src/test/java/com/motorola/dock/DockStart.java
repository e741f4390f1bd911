/*
 * Sends the dock broadcast first so the notification printout reflects it, then opens whichever
 * activity was chosen, lets its loopers run, and renders its decor view into a bitmap; the chosen
 * class must be an Activity, or asSubclass throws ClassCastException.
 */
package com.motorola.dock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start, not a test: `mvn -q test -Dtest=DockStart` docks the device as the system does (the
 * desk DOCK_EVENT broadcast, then the desk-dock home intent resolved through the package
 * manager), prints the texts on screen and writes target/screen.png. With
 * -Dactivity=com.motorola.overlay.Driver it starts that activity instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land")
public class DockStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity");
		Intent intent;
		if (name == null || name.isEmpty()) {
			app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(
					Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK));
			shadowOf(Looper.getMainLooper()).idle();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
			// resolveActivity finds the activity declared for the desk-dock category; setting its
			// class name gives the intent the component read below, and no match leaves info null.
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DESK_DOCK)
					.addCategory(Intent.CATEGORY_DEFAULT);
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		} else {
			intent = new Intent().setClassName(app, name);
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// About a second of rounds, idling every looper each time, so answers posted by the
		// weather lookup thread are drawn.
		for (int i = 0; i < 20; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getName());
		print(root);
		// The decor view's laid-out size, set by the landscape qualifiers in Config.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist under the working directory, or the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png");
	}

	private static void print(View v) {
		// Skips a hidden or gone view together with its whole subtree; empty texts are skipped
		// too.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
