/*
 * Handles taps and touches on the dock screen's buttons and turns each one into an action through
 * the DockApp passed to the constructor, which is used to start activities, run queries and read
 * preferences. onClick picks a branch by view id: it starts the home screen, the alarm clock,
 * music, TDMB or the weather screen, or it asks DockApp to change the brightness. The slideshow
 * button reads the picture source and the saved picks that DockSlideShowSettingsUI writes to
 * shared preferences. If the gallery check fails, it opens the first non-bitmap image in the media
 * store instead. onTouch only swaps the pressed and normal images of a button.
 */
package com.motorola.dock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class DockListener implements View.OnClickListener,
								View.OnTouchListener {

	private static final int pressed = 1;
	private static final int released = 0;
	private static final String TAG = "dockListener";
	/**
	 * Set once in the constructor. It is the Context for every intent, query, toast and preference
	 * read in this class.
	 */
	private DockApp dock_app = null;

	public DockListener(DockApp app) {
		dock_app = app;
	}
	
	/**
	 * A view whose id matches no branch is ignored.
	 */
	public void onClick(View v){
		Log.w(TAG,"onClick");
		int id = v.getId();
		if(id == R.id.Home){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			dock_app.startActivity(intent);
		} else 	if(id == R.id.AlarmClock){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK with RESET_TASK_IF_NEEDED launches the app the way a launcher does,
			// bringing an existing task to the front instead of stacking a copy on the dock's
			// task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClassName("com.android.alarmclock",
					"com.android.alarmclock.AlarmClock");
			dock_app.startActivity(intent);
			Log.w(TAG,intent.toString());
		}else 	if(id == R.id.Brightness){
			// The brightness logic lives in DockApp, and this branch only forwards the click.
			dock_app.updateBrightness();
		}
		else 	if(id == R.id.WeatherInformation){
				Intent intent = new Intent(dock_app,WeatherForecastActivity.class);
				dock_app.startActivity(intent);
		}
		else 	if(id == R.id.SlideShow){
			// Launches the gallery's ViewImage directly only when DockApp reports that gallery
			// package as usable. Otherwise it falls back to the generic viewer.
			if(DockApp.checkMediaGallery(dock_app, "com.motorola.gallery")){

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(dock_app);
				
				// The ListPreference stores its choice as a string. An unset value gives "0",
				// which matches no case and goes to the default branch.
				int ps = Integer.valueOf(sharedPreferences.getString("picturesource","0"));
							
				Intent intent = new Intent(Intent.ACTION_VIEW);

				String folderName;
				String folderId;
				String uri;
				
				switch (ps) {
				// TaggedAlbum (1) shows the single file whose URI the settings screen saved under
				// "uri". It is a still view, with slideshow and repeat off.
				case DockSlideShowSettingsUI.TaggedAlbum:
					uri = sharedPreferences.getString("uri", "null");
					intent.setClassName("com.motorola.gallery",
							"com.motorola.gallery.ViewImage");
					intent.setData(Uri.parse(uri));
					intent.putExtra("slideshow", false);
					intent.putExtra("DockMode", true);
					intent.putExtra("AlwaysRepeat", false);
					break;
				
				// For the value 3 the only location extra sent is TYPE 1.
				case 3:
					intent.setClassName("com.motorola.gallery",
							"com.motorola.gallery.ViewImage");
					intent.putExtra("TYPE", 1);
					intent.putExtra("slideshow", true);
					intent.putExtra("DockMode", true);
					intent.putExtra("AlwaysRepeat", true);
					break;
					
				// MyFolder (4) passes the folder name saved under "picture", with TAG_ID -1.
				case DockSlideShowSettingsUI.MyFolder:
					folderName = sharedPreferences.getString("picture", "null");
					intent.setClassName("com.motorola.gallery",
							"com.motorola.gallery.ViewImage");
					intent.putExtra("TYPE", 2);
					intent.putExtra("TAG_ID", -1);
					intent.putExtra("TAG_NAME", folderName);
					intent.putExtra("slideshow", true);
					intent.putExtra("DockMode", true);
					intent.putExtra("AlwaysRepeat", true);		
					break;
				// AllPictures (5) needs both the name and the bucket id saved together by the
				// settings screen's request 200.
				case DockSlideShowSettingsUI.AllPictures:
					folderName = sharedPreferences.getString("picture", "null");
					folderId = sharedPreferences.getString("id", "null");
					intent.setClassName("com.motorola.gallery",
							"com.motorola.gallery.ViewImage");
					intent.putExtra("TYPE", 4);
					intent.putExtra("TITLE", folderName);
					intent.putExtra("BUCKET_ID", folderId);
					intent.putExtra("slideshow", true);
					intent.putExtra("DockMode", true);
					intent.putExtra("AlwaysRepeat", true);
					break;
				// Catches 0 and MyCaptures (2), since neither has a case here. For example, a
				// stored "2" gives ps = 2 and a TYPE 0 slideshow.
				default:
				intent.setClassName("com.motorola.gallery",
				"com.motorola.gallery.ViewImage");
				intent.putExtra("TYPE", 0);
				intent.putExtra("slideshow", true);
				intent.putExtra("DockMode", true);
				intent.putExtra("AlwaysRepeat", true);
				break;
				}
				// addFlags keeps any flags already set. None were set above, so only MULTIPLE_TASK
				// ends up on the intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					dock_app.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG,e.toString());
				}

			}
			else{
				/*
				 * no usable mGallery, just show the first photo in the list
				 */
					getFirstMediaIndex();
			
			}	
		}
		else 	if(id == R.id.Music){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClassName("com.android.music",
					"com.android.music.MusicBrowserActivity");
			dock_app.startActivity(intent);
		}
		else if(id == R.id.DMB){
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setClassName("com.motorola.tdmb",
						"com.motorola.tdmb.TDMB");
				dock_app.startActivity(intent);
		}
		
	}
	
	/**
	 * DockUIManager returns the drawables as a pair: index 0 is normal and index 1 is pressed. Ids
	 * without a pair are left unchanged. Returning false leaves the event unconsumed, so the
	 * view's own click handling still runs and reaches onClick. Actions other than down and up
	 * leave the image as it is.
	 */
	public boolean onTouch(View v, MotionEvent event){
		Log.w(TAG,"onTouch");
		Log.w(TAG,String.valueOf(event.getAction()));
		boolean rv = false;
		int id = v.getId();
		int[] buttonIcons = DockUIManager.getButtonDrawable(id);
		if(buttonIcons!=null){
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setImageResource(buttonIcons[1]);
					break;
				case MotionEvent.ACTION_UP:
					((ImageView)v).setImageResource(buttonIcons[0]);
					break;
			}
		}
		return rv;
	}
	private void getFirstMediaIndex() {
		
		String id = null;
		Cursor c = dock_app.managedQuery(
				Uri.parse("content://media/external/images/media"),
				new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DISPLAY_NAME }, null, null,
				null);

		if (c != null) {
			// The count check below guards the empty case, where moveToFirst has no row to land
			// on. Example: rows "a.bmp" then "b.jpg" give the id of "b.jpg".
			c.moveToFirst();			
			int count = c.getCount();			
			if (count > 0) {
				do {					
					String name = c.getString(1);
					// Only ".bmp" and ".BMP" are skipped. A mixed-case name such as ".Bmp", or no
					// name at all, is still chosen.
					if (name == null || !(name.endsWith(".bmp") || name.endsWith(".BMP"))) {
						id = c.getString(0);				
						break;
					}
				} while (c.moveToNext());				
			}

			// The id is already copied out as a string, so the cursor can be closed before it is
			// used. It leaves the activity's care first, which would requery it on restart.
			dock_app.stopManagingCursor(c);
			c.close();		
			
		}	
		// id is still null when the query returned no cursor, when it had no rows, or when every
		// row was a .bmp.
		if(id == null){
			Toast.makeText(dock_app, R.string.No_media_found,
					Toast.LENGTH_SHORT).show();	
		}
		else{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Unlike the gallery launch, this intent names no component, so the system chooses the
			// viewer.
			intent.putExtra("slideshow", true); 
			intent.setDataAndType(
				Uri.parse("content://media/external/images/media/"
						+ id), "image/*");
			intent.putExtra("image_list",(String)null);
			dock_app.startActivity(intent);
		}
	}
}
