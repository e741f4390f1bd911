/*
 * Checks the dock buttons on a Robolectric-built DockApp: clicks start the expected activities, a
 * touch swaps the pressed and normal icons, the alarm icon follows the next-alarm setting, and the
 * brightness button toggles the window, clock and icons between the dim and normal styles.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DockListenerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private DockApp start() {
		// setup runs create, start and resume, so the listeners and icons are already in place.
		return Robolectric.buildActivity(DockApp.class).setup().get();
	}

	private static int resId(Drawable d) {
		// Compares drawables by the resource they were loaded from rather than as objects.
		return shadowOf(d).getCreatedFromResId();
	}

	private static int icon(DockApp dock, int id) {
		return resId(((ImageView) dock.findViewById(id)).getDrawable());
	}

	private Intent click(DockApp dock, int id) {
		dock.findViewById(id).performClick();
		// Returns null when the click started nothing, so a missing launch fails as a
		// NullPointerException in the assertions.
		return shadowOf(dock).getNextStartedActivity();
	}

	@Test
	public void buttonsStartTheirApps() {
		DockApp dock = start();
		assertTrue(click(dock, R.id.Home).hasCategory(Intent.CATEGORY_HOME));
		assertEquals("com.android.alarmclock.AlarmClock", click(dock, R.id.AlarmClock).getComponent().getClassName());
		assertEquals("com.android.music.MusicBrowserActivity", click(dock, R.id.Music).getComponent().getClassName());
		assertEquals("com.motorola.tdmb.TDMB", click(dock, R.id.DMB).getComponent().getClassName());
		assertEquals(WeatherForecastActivity.class.getName(),
				click(dock, R.id.WeatherInformation).getComponent().getClassName());
	}

	@Test
	public void touchSwapsPressedIconAndAlarmIconShowsAlarmState() {
		DockApp dock = start();
		ImageView home = dock.findViewById(R.id.Home);
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.home_pressed, icon(dock, R.id.Home));
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.home, icon(dock, R.id.Home));
		assertEquals(R.drawable.ic_alarm_off_normal, icon(dock, R.id.AlarmClock));

		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Thu 6:30 AM");
		// A new screen is needed because the alarm state is read in onResume through
		// updateButtons, not when the setting changes.
		assertEquals(R.drawable.ic_alarm_on_normal, icon(start(), R.id.AlarmClock));
	}

	@Test
	public void brightnessTogglesDimStyleAndBack() {
		DockApp dock = start();
		// Lets the weather lookup finish first, so the weather icon already shows a weather type
		// before dimming.
		Idle.all();
		dock.findViewById(R.id.Brightness).performClick();
		WindowManager.LayoutParams lp = dock.getWindow().getAttributes();
		// DIM_BRIGHTNESS is 0.1, which lies strictly inside this range.
		assertTrue(lp.screenBrightness > 0 && lp.screenBrightness < 1);
		assertEquals(R.drawable.animation_dim_colon, resId(dock.findViewById(R.id.colon).getBackground()));
		assertEquals(R.drawable.home_dim, icon(dock, R.id.Home));
		assertEquals(R.drawable.ic_brightness_on_dim_normal, icon(dock, R.id.Brightness));
		assertEquals(R.drawable.ic_weather_dim_partly_sunny_day, icon(dock, R.id.weatherIcon));
		// The dim digit set starts with the zero digit, and the minute digit on screen must come
		// from that set, which shows the clock was redrawn in the dim style.
		int[] dimDigits = DockUIManager.getClockDigitals();
		assertEquals(R.drawable.dock_style1_digit0_seq0, dimDigits[0]);
		assertTrue(java.util.Arrays.stream(dimDigits).anyMatch(
				d -> d == resId(dock.findViewById(R.id.minute2).getBackground())));

		dock.findViewById(R.id.Brightness).performClick();
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				dock.getWindow().getAttributes().screenBrightness, 0);
		assertEquals(R.drawable.animation_colon, resId(dock.findViewById(R.id.colon).getBackground()));
		assertEquals(R.drawable.home, icon(dock, R.id.Home));
	}
}
