/*
 * Idles every live looper three times over, so work that one looper's task posts to another still
 * runs.
 */
package com.motorola.dock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

/** Runs what the app's loopers hold, the weather lookup thread's included. */
final class Idle {
	private Idle() {
	}

	static void all() {
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
		}
	}
}
