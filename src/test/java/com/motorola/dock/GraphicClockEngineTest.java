/*
 * Checks the graphic clock on a Robolectric-built DockApp: the hour digits, AM/PM image and date
 * follow the current time, the next alarm is shown in a size set by its length or hidden when
 * there is none, 24-hour mode drops AM/PM, and time broadcasts redraw the digits.
 */
package com.motorola.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GraphicClockEngineTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private DockApp start(String alarm) {
		// Written before the screen is built because the alarm text is read during setup; null
		// means no alarm.
		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, alarm);
		return Robolectric.buildActivity(DockApp.class).setup().get();
	}

	private static int resId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void showsTimeDateAndNextAlarm() {
		DockApp dock = start("Wed 7:00 AM");
		CharSequence hour = DateFormat.format("hh", new Date());
		int[] digits = DockUIManager.getClockDigitals();
		// Each hour character picks its digit image by value: at 07 o'clock, '0' - '0' is index 0
		// and '7' - '0' is index 7.
		assertEquals(digits[hour.charAt(0) - '0'], resId(dock.findViewById(R.id.hour1).getBackground()));
		assertEquals(digits[hour.charAt(1) - '0'], resId(dock.findViewById(R.id.hour2).getBackground()));
		// AM_PM is 0 before noon and 1 after, and it indexes the AM/PM images.
		int apm = Calendar.getInstance().get(Calendar.AM_PM);
		assertEquals(DockUIManager.getClockAPM()[apm], resId(((ImageView) dock.findViewById(R.id.apm)).getDrawable()));
		assertEquals(DateFormat.getDateFormat(app).format(new Date()),
				((TextView) dock.findViewById(R.id.TextView00)).getText().toString());
		TextView alarm = dock.findViewById(R.id.TextView02);
		assertEquals("Wed 7:00 AM", alarm.getText().toString());
		assertEquals(View.VISIBLE, dock.findViewById(R.id.LinearLayout10).getVisibility());
		// Dividing the pixel size by scaledDensity gives sp: 25 for this 11-character alarm text
		// and 19 for the 15-character one below.
		assertEquals(25f, alarm.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
		AnimationDrawable colon = (AnimationDrawable) dock.findViewById(R.id.colon).getBackground();
		assertTrue(colon.isRunning());
	}

	@Test
	public void longAlarmTextIsSmallerAndNoAlarmIsHidden() {
		TextView alarm = start("Wednesday 07:00").findViewById(R.id.TextView02);
		assertEquals(19f, alarm.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
		assertEquals(View.GONE, start(null).findViewById(R.id.LinearLayout10).getVisibility());
	}

	@Test
	public void twentyFourHourModeHasNoAmPm() {
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		DockApp dock = start(null);
		// In 24-hour mode the AM/PM image is left empty.
		assertNull(((ImageView) dock.findViewById(R.id.apm)).getDrawable());
		CharSequence hour = DateFormat.format("kk", new Date());
		assertEquals(DockUIManager.getClockDigitals()[hour.charAt(0) - '0'],
				resId(dock.findViewById(R.id.hour1).getBackground()));
	}

	@Test
	public void tickAnimatesChangedDigitsAndTimeChangeRedrawsAtOnce() {
		DockApp dock = start(null);
		// A zone one hour ahead makes the next tick see a new hour, and the last hour digit always
		// changes then, as 09 to 10 or 12 to 01 shows, so it animates.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 3600000, "next hour"));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		AnimationDrawable hour2 = (AnimationDrawable) dock.findViewById(R.id.hour2).getBackground();
		assertTrue(hour2.isRunning());

		TimeZone.setDefault(zone);
		// Back in the real zone, a time change redraws the digit at once rather than animating it,
		// so it shows the current hour.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		CharSequence hour = DateFormat.format("hh", new Date());
		assertEquals(DockUIManager.getClockDigitals()[hour.charAt(1) - '0'],
				resId(dock.findViewById(R.id.hour2).getBackground()));
	}
}
