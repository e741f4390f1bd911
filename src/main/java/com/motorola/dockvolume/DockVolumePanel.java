/*
 * Shows a docked volume panel that adjusts either the music stream directly through AudioManager
 * or an FM radio level by broadcast, chosen by the launching intent's "start_type" extra. onCreate
 * reads that extra, then initViews sets the bar's range, its starting level, the icon and both
 * buttons. Every bar change applies its level at once. The starting level in mCurrentVolume is the
 * restore point: Cancel, the first Back press and an undock event each send it back through
 * setVolume, while OK keeps the new level. The dock receiver is registered in onResume and removed
 * in onPause, so undocking is only seen while the panel is in front.
 */
package com.motorola.dockvolume;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.motorola.dock.R;

public class DockVolumePanel extends Activity {
    private final static String TAG = "DockVolumePanel";
    private final static String DOCK_EVENT = "android.intent.action.DOCK_EVENT";
    private final static String ADJUST_FMRADIO_VOLUME = "com.motorola.intent.action.ADJUST_FMRADIO_VOLUME";
    /**
     * Compared with EXTRA_DOCK_STATE. In the platform, 0 is the undocked state.
     */
    private static final int DOCKED_NONE = 0;
    /**
     * The receiver passes these modes in the "start_type" extra. Any other value leaves the bar
     * and mStream at their defaults.
     */
    public static final int START_FROM_MEDIAPPS = 1;
    public static final int START_FROM_FMRADIO = 2;

    private Button mOKButton = null;
    private Button mCancelButton = null;
    private ImageView mIcon = null;
    private AudioManager mAudioMgr = null;
    private ProgressBar mVolumeBar = null;
    /**
     * Starts at 0, which matches neither mode, until onCreate reads the extra.
     */
    private int mStartType = 0;
    /**
     * Level captured when the panel opens and used as the restore point. Bar moves do not change
     * it.
     */
    private int mCurrentVolume = 0;
    /**
     * Set only in music mode. It stays 0 otherwise.
     */
    private int mStream = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.volume_panel);
        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVolumeBar = (ProgressBar) findViewById(R.id.volumebar);
        mOKButton = (Button) findViewById(R.id.button1);
        mCancelButton = (Button) findViewById(R.id.button2);

        mIcon = (ImageView) findViewById(R.id.volume_icon);

        // With no intent, initViews never runs, so the buttons get no listeners and the bar keeps
        // its layout values.
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to music mode.
            mStartType =  intent.getIntExtra("start_type", START_FROM_MEDIAPPS);
            initViews(intent);
        }
    }

    @Override
    public void onResume() {
        // Registered on every resume and paired with the unregister in onPause, so the two calls
        // stay balanced.
        IntentFilter dockfilter = new IntentFilter();
        dockfilter.addAction(DOCK_EVENT);

        registerReceiver(mReceiver, dockfilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    private void initViews(Intent intent) {
        // Only a SeekBar can be dragged, so a plain ProgressBar from the layout gets no listener
        // and stays display-only.
        if (mVolumeBar instanceof SeekBar) {
            SeekBar seeker = (SeekBar) mVolumeBar;
            seeker.setOnSeekBarChangeListener(mSeekListener);
        }

        /**
         * Set the Progress bar for initial start
         */
        if (mStartType == START_FROM_MEDIAPPS) {
            // The stream id is stored as the bar's tag and read back, so mStream becomes
            // STREAM_MUSIC.
            mVolumeBar.setTag(AudioManager.STREAM_MUSIC);
            mStream = (Integer) mVolumeBar.getTag();
            // The listener is already attached, so setMax reaches onProgressChanged with the
            // bar's old progress 0; the bar then takes the level read here, which sets it back.
            mCurrentVolume = mAudioMgr.getStreamVolume(mStream);
            mVolumeBar.setMax(mAudioMgr.getStreamMaxVolume(mStream));
            mVolumeBar.setProgress(mCurrentVolume);
        } else if (mStartType == START_FROM_FMRADIO) {
            // The range and level come from extras, with missing values read as 0. For example,
            // max 15 and cur 7 put the bar at 7 of 15.
            int max = intent.getIntExtra("max_value", 0);
            mCurrentVolume = intent.getIntExtra("cur_value", 0);
            mVolumeBar.setMax(max);
            mVolumeBar.setProgress(mCurrentVolume);
        }

        // The icon shows muted only when the starting level is 0.
        if (mCurrentVolume != 0) {
            mIcon.setImageResource(R.drawable.ic_volume);
        } else {
            mIcon.setImageResource(R.drawable.ic_volume_off);
        }

        mOKButton.setText(R.string.ok);
        // OK only finishes, so the level the bar last applied stays in effect.
        mOKButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "onClick. finish()");
                DockVolumePanel.this.finish();
            }
        });

        mCancelButton.setText(R.string.discard);
        mCancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                /**
                 * Recover the original volume
                 */
                setVolume(mCurrentVolume);
                Log.d(TAG, "setOnClickListener. finish()");
                DockVolumePanel.this.finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of Back restores the level, so key repeats and the key-up do
        // not resend it. The event still goes on to super, which handles Back as usual.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
            (event.getAction() == KeyEvent.ACTION_DOWN) &&
            (event.getRepeatCount() == 0)) {
                /**
                 * Recover the original volume
                 */
                setVolume(mCurrentVolume);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * In music mode this writes the stream with flags 0, so no system volume UI is shown. Every
     * other mode broadcasts ADJUST_FMRADIO_VOLUME with the level in "cur_volume".
     */
    private void setVolume(int volumeVal) {
        if (mStartType == START_FROM_MEDIAPPS) {
            mAudioMgr.setStreamVolume(mStream, volumeVal, 0);
        } else {
            Intent i = new Intent(ADJUST_FMRADIO_VOLUME);
            i.putExtra("cur_volume", volumeVal);
            sendBroadcast(i);
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
        }

        // fromTouch is ignored, so changes made in code, such as setMax and setProgress in
        // initViews, also apply a volume right away.
        public void onProgressChanged(SeekBar bar, int i, boolean fromTouch) {
            setVolume(i);
            if (i != 0) {
                mIcon.setImageResource(R.drawable.ic_volume);
            } else {
                mIcon.setImageResource(R.drawable.ic_volume_off);
            }
        }

        // When the touch ends, the bar's final position is applied again and the icon is updated
        // to match.
        public void onStopTrackingTouch(SeekBar bar) {
            setVolume(bar.getProgress());
            if (bar.getProgress() != 0) {
                mIcon.setImageResource(R.drawable.ic_volume);
            } else {
                mIcon.setImageResource(R.drawable.ic_volume_off);
            }
        }
    };


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // Intents without an action or extras are ignored.
            if (action == null || bundle == null) {
                return;
            }

            if (action.equals(DOCK_EVENT)) {
                int curDockState = bundle.getInt(Intent.EXTRA_DOCK_STATE);
                // Only the undocked state closes the panel, and the original level is restored
                // before it finishes.
                if (curDockState == DOCKED_NONE) {
                    setVolume(mCurrentVolume);
                    Log.d(TAG, "onReceive. finish()");
                    DockVolumePanel.this.finish();
                }
            }
        }
     };
}
