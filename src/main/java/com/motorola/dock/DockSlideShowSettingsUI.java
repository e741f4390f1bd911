/*
 * Settings screen for the dock slideshow's picture source. The "picturesource" list chooses a
 * source. Sources 1, 4 and 5 then open a gallery picker with startActivityForResult, and the
 * result is saved under "picture", "uri" and "id", the keys DockListener reads when it launches
 * the slideshow. Other sources take effect at once. The static PictureSourceIndex holds the last
 * source that was confirmed, so that a cancelled picker can restore the list.
 */
package com.motorola.dock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

public class DockSlideShowSettingsUI extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener{
	private static final String DockSlideShowSettingKey = "picturesource";
	private static final String DockPictureSourceNameKey = "pictureSourceName";
	private static final String TAG = "DockSlideShowSettingsUI";
	private static final String pictureName = "picture";
	private static final String pictureUri = "uri";
	private static final String theNull = "null";
	private ListPreference mPictureSource;
	private Preference mpictureSourceName;
	/**
	 * Static, so it is shared by every instance of this screen. It changes only when a picker
	 * returns usable data or a source that needs no picker is chosen.
	 */
	private static int PictureSourceIndex = 0; // the default picture source will be used

	/**
	 * These values are the list's entry values, parsed with Integer.valueOf. 0 and 3 appear only
	 * as literals.
	 */
	public static final int TaggedAlbum = 1;
	public static final int MyCaptures = 2;
	public static final int MyFolder = 4;
	public static final int AllPictures = 5;



	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.v(TAG, "onCreate");
		addPreferencesFromResource(R.xml.dock_slideshow_settings);
		mPictureSource = (ListPreference) findPreference(DockSlideShowSettingKey);
		if (mPictureSource != null){
			mPictureSource.setOnPreferenceChangeListener(this);
		}
		mpictureSourceName = findPreference(DockPictureSourceNameKey);
		if(mpictureSourceName != null){
			mpictureSourceName.setOnPreferenceClickListener(this);
		}
		// The list's stored value must be a numeric string. This reloads the saved choice each
		// time the screen is created.
		PictureSourceIndex = Integer.valueOf(mPictureSource.getValue());
		updatePrompt(PictureSourceIndex);
	}

	/**
	 * index is used directly into PictureSourcePrompt, and as index-1 into PictureSourceChoice for
	 * sources 2 and 3. For example, index 2 gives name[1]. The pickable sources show the saved
	 * name and enable the row, while the other sources disable it.
	 */
	private void updatePrompt(int index) {
		//find the summary of mPictureSource 
		//if index == 0, it is the default "no picture"
		//always disable it
    	final String p = getResources().getStringArray(R.array.PictureSourcePrompt)[index];
    	mPictureSource.setSummary(p);
    	
		//Find the summary of mpictureSourceName 
		String [] name = getResources().getStringArray(R.array.PictureSourceChoice);
    	Log.v(TAG, "updatePrompt");
		Log.v(TAG, String.valueOf(index));
		
		switch (index){
		case TaggedAlbum:
		case MyFolder:
		case AllPictures:
			mpictureSourceName.setSummary(PreferenceManager.getDefaultSharedPreferences(this).getString(pictureName,theNull));
    		mpictureSourceName.setEnabled(true);
			break;
		case 3:
		case MyCaptures:			
    		mpictureSourceName.setSummary(name[index-1]);
    		mpictureSourceName.setEnabled(false);
			break;
		case 0:
			mpictureSourceName.setSummary(R.string.Item_Picture_summary);
			mpictureSourceName.setEnabled(false);
			break;
		default:
			break;
		}
	}
	/*
	 * get callback from mGallery
	 * get the info and save it to preference
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel the list already holds the new choice, because onPreferenceChange returned
		// true, so it is set back to the last confirmed source. For example, with 4 confirmed,
		// choosing 5 and then cancelling the picker restores "4". A null data or extras throws a
		// NullPointerException, which the catch logs, and the prompt is still refreshed
		// afterwards.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// resultCode is RESULT_CANCELED
			// means that mGallery is canceled.
			if (resultCode == RESULT_CANCELED) {
				if (PictureSourceIndex != Integer.valueOf(mPictureSource
						.getValue()))
					mPictureSource.setValue(String.valueOf(PictureSourceIndex));
			} else {
					//the result was not canceled
					//add info to preference
					SharedPreferences.Editor editor = mpictureSourceName.getEditor();
					String name;
					String id;
					Uri uri;
	
					switch (requestCode) {
					// The request codes 100, 200 and 300 pair with the ones startMGSetting uses
					// for MyFolder, AllPictures and TaggedAlbum.
					case 100:
						name = (String) data.getExtras().get("name");
						if (name != null) {
							Log.v(TAG, name);
							editor.putString(pictureName, name);
							PictureSourceIndex = MyFolder;
						}
						break;
					case 200:
						name = (String) data.getExtras().get("name");
						id = (String) data.getExtras().get("id");
						if (name != null && id != null){
							Log.v(TAG, name);
							editor.putString(pictureName,name);
							editor.putString("id",id);
							PictureSourceIndex = AllPictures;
						}
						break;
					case 300:
						name = (String) data.getExtras().get("fileName");
						uri = (Uri) data.getExtras().get("fileUri");
						if (name != null && uri != null) {
							Log.v(TAG, name);
							Log.v(TAG, uri.toString());
							editor.putString(pictureName, name);
							editor.putString(pictureUri, uri.toString());
							PictureSourceIndex = TaggedAlbum;
						}
						break;
					default:
						break;
					}				
					// The commit runs even when nothing was put. The index changes only when all
					// the needed extras were present.
					editor.commit();
				}
			} catch (NullPointerException e) {
			// print the error message
			Log.e(TAG, "Null Point");
		}
		/*
		 * Update the prompts once the activity has returned.
		 */
		updatePrompt(PictureSourceIndex);
	}

	// call mGallery activity
	private void startMGSetting(int pictureSource) {

		// Picker sources open gallery screens and wait for onActivityResult. Any other source is
		// confirmed here at once.
		Intent intent = new Intent();

		switch (pictureSource) {
		case TaggedAlbum:
			intent.setClassName("com.motorola.gallery",
					"com.motorola.gallery.ImageGallery");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// getData() is still null at this point, so this call sets only the image MIME type.
			intent.setDataAndType(intent.getData(), "image/*");
			intent.putExtra("fileNameAsked", true);
			startActivityForResult(intent, 300);
			break;
		case MyFolder:
			intent.setClassName("com.motorola.gallery",
					"com.motorola.gallery.AlbumsNavigator");
			intent.putExtra("listPickMode", 1);
			startActivityForResult(intent, 100);
			break;
		case AllPictures:
			intent.setClassName("com.motorola.gallery",
					"com.motorola.gallery.AlbumsNavigator");
			intent.putExtra("listPickMode", 2);
			startActivityForResult(intent, 200);
			break;
		default:
			/*
			 * nothing to pick, just update the summary
			 */
			PictureSourceIndex = pictureSource;
			updatePrompt(pictureSource);
			break;
		}
	}
	
	/**
	 * Tapping the name row reopens the picker for the source currently in the list, so the user
	 * can choose a different folder or file.
	 */
	public boolean onPreferenceClick(Preference preference) {
		Log.v(TAG,"onPreferenceClick");
		Log.v(TAG,preference.getKey());
		if(preference.getKey().equals(DockPictureSourceNameKey)){
	    	int index = Integer.valueOf(mPictureSource.getValue());
			startMGSetting(index);
		}
		return true;
	}
	
	/**
	 * The picker starts before the new value is stored. Returning true then lets the list save it,
	 * which is the value onActivityResult compares against when it has to revert.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue){
		Log.v(TAG,"onPreferenceChange");
		String pst = (String)newValue;
		startMGSetting(Integer.valueOf(pst));
		return true;
	}

}
