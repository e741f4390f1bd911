/*
 * Reacts to dock-state broadcasts. Docking in a desk dock posts an ongoing notification that
 * reopens the desk-dock home activity. Undocking cancels that notification and calls
 * DockApp.CHECK_STOP. A car dock is only logged.
 */
package com.motorola.dock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DockReceiver extends BroadcastReceiver 
{
	private static final String TAG = "dockReceiver";
	/**
	 * These values match the platform's dock-state constants for undocked, desk and car.
	 */
	static final int DOCKED_NONE = 0;
	static final int DOCKED_DESK = 1;
	static final int DOCKED_CAR = 2;
	
	public static final String motoNaviPkgName="com.navngo.igo.javaclient";
	
	public void onReceive(Context context, Intent intent) 
	{
		Log.w(TAG,"onReceive1");
		// If the extra is missing, the broadcast counts as an undock. A state value other than 0,
		// 1 or 2 matches no case and does nothing.
		int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, DOCKED_NONE);
		switch (state) {
			case DOCKED_DESK:
			{
				Log.v(TAG, "B_DOCK");
			
				Intent intentDock = new Intent(Intent.ACTION_MAIN);
				intentDock.addCategory(Intent.CATEGORY_DESK_DOCK);
				intentDock.addCategory(Intent.CATEGORY_DEFAULT);
				// NEW_TASK is needed because the activity is started from a notification, outside
				// any existing task.
				intentDock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Notification notification = new Notification(
						R.drawable.stat_notify_dock,
						context.getText(R.string.status_title),
						System.currentTimeMillis()
				);
				PendingIntent contentIntent=PendingIntent.getActivity(
						context, 0, intentDock, 0
				);				
				notification.setLatestEventInfo(
						context, context
						.getText(R.string.status_title), context
						.getText(R.string.status_content),
						contentIntent);
				// Assigning the flags replaces any flags already set. The ongoing flag keeps the
				// user from clearing the notice while the device stays docked.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				NotificationManager notificationManager = (NotificationManager) 
						context.getSystemService(Context.NOTIFICATION_SERVICE);
				// R.string.app_name serves as the notification id. The undock branch cancels with
				// the same id, so the two must stay equal.
				notificationManager.notify(R.string.app_name, notification);

			}
			break;
			case DOCKED_CAR:
					Log.v(TAG, "CAR_DOCK");
			break;
			case DOCKED_NONE:
				Log.v(TAG, "B_UNDOCK");
				NotificationManager notificationManager = (NotificationManager) 
						context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(R.string.app_name);
				DockApp.CHECK_STOP();
					
				break;
		}
	}


}
