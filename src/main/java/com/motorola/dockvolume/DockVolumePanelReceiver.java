/*
 * Turns LAUNCH_VOLUME_CONTROL broadcasts into a start of DockVolumePanel. Only start types 1
 * (music) and 2 (FM radio) launch it. FM requests also copy "max_value" and "cur_value" into the
 * new intent, and every launch carries the start type under "start_type".
 */
package com.motorola.dockvolume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 *
 * Receiver subclass for receiving the broadcast
 *
 */
public class DockVolumePanelReceiver extends BroadcastReceiver {
    private static final String LAUNCH_VOLUME_CONTROL = "com.motorola.intent.action.LAUNCH_VOLUME_CONTROL";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if ((action != null) && (bundle != null)) {
            if (action.equals(LAUNCH_VOLUME_CONTROL)) {
                // A missing "start_type" reads as 0, which matches neither mode, so nothing is
                // launched.
                int start_type = bundle.getInt("start_type");
                if ((start_type == DockVolumePanel.START_FROM_MEDIAPPS)
                        || (start_type == DockVolumePanel.START_FROM_FMRADIO)) {
                    startVolumeControlPanelActivity(context, start_type, bundle);
                }
            }
        }
    }

    private void startVolumeControlPanelActivity(
            Context context, int startType, Bundle bundle) {
        Intent i = new Intent(context, DockVolumePanel.class);
        if (startType == DockVolumePanel.START_FROM_FMRADIO) {
            // Missing values read as 0. The panel then gets a bar with no range.
            int max = bundle.getInt("max_value");
            int current = bundle.getInt("cur_value");
            i.putExtra("max_value", max);
            i.putExtra("cur_value", current);
        }

        i.putExtra("start_type", startType);
        // Required because the activity is started from a receiver's context, which is not an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
