/*
 * Robolectric tests of the volume panel that the LAUNCH_VOLUME_CONTROL broadcast opens. Each test
 * sends the broadcast, idles the main looper so it is delivered, and builds the activity that was
 * started. It then moves the seek bar and presses OK, Cancel or Back, or sends an undock event.
 * Media mode is checked against the music stream of the shadow AudioManager. FM radio mode is
 * expected to report levels by broadcast and leave that stream alone.
 */
package com.motorola.dockvolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.motorola.dock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DockVolumePanelTest {
	private static final String LAUNCH = "com.motorola.intent.action.LAUNCH_VOLUME_CONTROL";
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	/** Sends the launch broadcast and starts the panel it asks for, if any. */
	private DockVolumePanel launch(Intent broadcast) {
		// Idling the main looper is what delivers the broadcast. The started intent is read from
		// the application's shadow, because a receiver has no activity to start it from.
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedActivity();
		return start == null ? null
				: Robolectric.buildActivity(DockVolumePanel.class, start).setup().get();
	}

	private DockVolumePanel launchMedia(int volume) {
		// The music level is set before launch, so both the panel's starting position and the
		// level it restores are known.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		return launch(new Intent(LAUNCH).putExtra("start_type", DockVolumePanel.START_FROM_MEDIAPPS));
	}

	private static void slide(DockVolumePanel panel, int level) {
		((SeekBar) panel.findViewById(R.id.volumebar)).setProgress(level);
	}

	private int music() {
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void mediaSliderChangesVolumeLiveAndOkKeepsIt() {
		DockVolumePanel panel = launchMedia(3);
		assertEquals(3, ((SeekBar) panel.findViewById(R.id.volumebar)).getProgress());
		assertEquals(3, music());
		slide(panel, 9);
		assertEquals(9, music());
		// button1 is OK: the panel finishes and keeps the level 9 set by the slider.
		panel.findViewById(R.id.button1).performClick();
		assertTrue(panel.isFinishing());
		assertEquals(9, music());
	}

	@Test
	public void cancelBackAndUndockRestoreTheStartingLevel() {
		DockVolumePanel panel = launchMedia(3);
		slide(panel, 9);
		// button2 is Cancel: the panel finishes and puts back 3, the level at launch.
		panel.findViewById(R.id.button2).performClick();
		assertEquals(3, music());
		assertTrue(panel.isFinishing());

		// Each case launches a new panel from a different level (4, then 5), so a value left over
		// from an earlier panel would fail the check.
		panel = launchMedia(4);
		slide(panel, 0);
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(4, music());

		panel = launchMedia(5);
		slide(panel, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT)
				.putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, music());
		assertTrue(panel.isFinishing());
	}

	@Test
	public void otherStartTypesOpenNothing() {
		// A start_type other than the media or FM constants, or no start_type at all, starts no
		// panel.
		assertNull(launch(new Intent(LAUNCH).putExtra("start_type", 0)));
		assertNull(launch(new Intent(LAUNCH)));
	}

	@Test
	public void fmRadioRouteBroadcastsTheLevelAndLeavesMusicAlone() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		// In FM radio mode the bar's range and position come from max_value 15 and cur_value 7,
		// not from the music stream, which stays at 6.
		DockVolumePanel panel = launch(new Intent(LAUNCH).putExtra("start_type", DockVolumePanel.START_FROM_FMRADIO)
				.putExtra("max_value", 15).putExtra("cur_value", 7));
		SeekBar bar = panel.findViewById(R.id.volumebar);
		assertEquals(15, bar.getMax());
		assertEquals(7, bar.getProgress());
		slide(panel, 11);
		panel.findViewById(R.id.button2).performClick();
		// Sliding to 11 broadcasts 11, and Cancel then broadcasts the starting 7. That makes them
		// the last two broadcasts, in that order.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.motorola.intent.action.ADJUST_FMRADIO_VOLUME", last.getAction());
		assertEquals(7, last.getIntExtra("cur_volume", -1));
		assertEquals(11, sent.get(sent.size() - 2).getIntExtra("cur_volume", -1));
		assertEquals(6, music());
	}
}
