/*
 * Lets the user type a place name, runs the lookup on a background thread while an indeterminate
 * progress dialog is shown, and lists the matches. The search button clears the list and calls
 * searchCity. searchCity raises mSearchId, shows the dialog and starts a thread that calls
 * WeatherCondition.SearchCity and posts the list, tagged with its id, to mCityHandler. The handler
 * drops that answer if the user cancelled or a newer search has started; otherwise it dismisses
 * the dialog and passes the list to initCities, which builds one map per row for a SimpleAdapter.
 * Tapping a real city returns its name, state and code as RESULT_OK extras and finishes the
 * activity.
 */
package com.motorola.dock;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.motorola.weather.accuweather.data.WeatherCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Retrieve the list of cities and display them and handle it when the user
// clicks on one of them.
public class SearchCity extends ListActivity implements DialogInterface.OnCancelListener {

    /**
     * CITY_NAME, STATE_NAME and CITY_CODE key both the per-row maps in citiesHash and the extras
     * of the result Intent built in onListItemClick.
     */
    public static final String CITY_NAME = "cityName";

    public static final String STATE_NAME = "stateName";

    public static final String CITY_CODE = "cityCode";

    /**
     * Key for the "city,state" text, the only field the list rows display.
     */
    public static final String DIS_NAME = "disName";

    private static final String TAG = "SearchCity";

    private static final boolean DBG = true;
    
    /**
     * SEARCH_RESPONSE and ACT_CANCEL are the what codes of messages sent to mCityHandler.
     */
    private static final int SEARCH_RESPONSE = 0;
    
    private static final int ACT_CANCEL = 1;
    
    /**
     * Set by the dialog's Cancel button and by onCancel, and reset by each searchCity call; while
     * it is true the handler ignores a search answer.
     */
    private boolean actCanceled = false;

    /**
     * Code given to the single "no result" row; onListItemClick ignores a row with this code, so
     * tapping it neither sets a result nor finishes.
     */
    public static final String INVALID_CODE = "InvalidCode";

    // store the complete list of the cities.
    ArrayList<WeatherCondition.CityInfo> cityList = null;
    
    /**
     * Query text for the background thread; run() reads this field when it starts, not a captured
     * copy.
     */
    private String mSearchCity = null;

    // Counts the searches started; an answer tagged with an older count is dropped.
    private int mSearchId = 0;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds the
	 * activity, normally the main thread. That lets handleMessage touch the dialog and the list
	 * while search answers arrive from other threads.
	 */
	private final Handler mCityHandler =  new Handler() {
    	
        @Override 
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	// Example: searches started with ids 1 and 2; if the answer for 1 arrives after search
        	// 2 began, arg1 1 differs from mSearchId 2, so the answer is dropped and the dialog
        	// stays up until answer 2 arrives.
        	case SEARCH_RESPONSE:
                if (DBG) Log.d(TAG, "recv msg SEARCH_RESPONSE");   
                
                // The search thread sends its result and its search's count, so the late answer of
                // an earlier search is dropped.
                if (!actCanceled && msg.arg1 == mSearchId) {
                	if (DBG) Log.d(TAG,"not cancel");
                    // progressDialog is the dialog made by the latest searchCity, so this closes
                    // the dialog of the search whose answer was accepted.
                    if (progressDialog != null) {
                    	if (progressDialog.isShowing()) {
                    		if (DBG) Log.d(TAG,"is showing, dismiss it");
                    		progressDialog.dismiss();
                    	} else {
                    		if (DBG) Log.d(TAG,"is not showing, no act");
                    	}
                    } else {
                    	if (DBG) Log.d(TAG,"progressDialog==null");
                    }
  
                    // msg.obj is the list the search thread got back and may be null or empty;
                    // initCities turns either into the no-result row.
                    cityList = (ArrayList<WeatherCondition.CityInfo>) msg.obj;
                    initCities(cityList);   
                } else {
                	if (DBG) Log.d(TAG,"already canceled, no need show the result list");
                }

        		break;
        		
        	// Only logs; the sender sets actCanceled before posting this message, and the
        	// SEARCH_RESPONSE case reads that flag.
        	case ACT_CANCEL:
                if (DBG) Log.d(TAG, "recv msg ACT_CANCEL");

        		break;
        	}
        }
	};
	
    /**
     * Backing data of the list adapter: cleared by the search button and rebuilt by initCities,
     * one map per row.
     */
    List<HashMap<String, String>> citiesHash = new ArrayList<HashMap<String, String>>();

    private ProgressDialog progressDialog = null;

    protected ListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list);
        
        // With DEFAULT_KEYS_SHORTCUT, key presses that nothing else handles are tried as menu
        // shortcuts.
        this.setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

        Button searchBtn = (Button) findViewById(R.id.search_city_now);
        
        if (searchBtn != null) {
        	searchBtn.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v){

        			// first clear the list.
        			citiesHash.clear();
        			// Clearing citiesHash and removing the adapter empties the visible list, so
        			// old matches are gone while the new search runs.
        			SearchCity.this.setListAdapter(null);

        			String searchString;
        			EditText editText = (EditText) SearchCity.this.findViewById(R.id.loc_edit);

        			// If the layout has no edit field, nothing is searched; an empty field is
        			// still passed to searchCity as "".
        			if (editText!= null) {
        				searchString = editText.getText().toString();
        				searchCity(searchString);
        			}
       			}
        	});
        }
        
    }
    
    /**
     * dialog box shows up to let usr know searching city in progress
     */
    public void searchCity(String searchString) {
    	actCanceled = false;
    	// The final local gives the thread its own copy of this search's id, so the handler can
    	// match the answer against mSearchId later.
    	final int searchId = ++mSearchId;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getText(R.string.search_location_title));
        progressDialog.setMessage(getText(R.string.search_location_msg));
        progressDialog.setIndeterminate(true);
        // Back does not dismiss the dialog; the negative button below is how the user stops
        // waiting.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(this);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        getText(android.R.string.cancel),
        new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                
                if (DBG) Log.v(TAG, "progressDialog's cancel button is clicked");
 			    // The flag must be set before ACT_CANCEL is posted, because the handler decides
 			    // from actCanceled, not from that message, when the answer arrives.
 			    actCanceled = true;
 			   
 			   if (DBG) Log.v(TAG, "send msg ACT_CANCEL to handler");
 			   Message msgMessage = Message.obtain(mCityHandler, ACT_CANCEL);
 			   msgMessage.sendToTarget();
            }
        });
	
    	// Stored before the thread starts, so run() finds the query in the field.
    	mSearchCity = searchString;

		progressDialog.show();

		Thread searchThread = new Thread() {
			public void run() {
				if (DBG) Log.v(TAG, "in searchCity, call conditon.searchCity");
				// Runs on the worker thread, so a slow lookup does not block the UI; only the
				// handler touches views.
				WeatherCondition weather_condition = new WeatherCondition();
				ArrayList<WeatherCondition.CityInfo> found = weather_condition.SearchCity(mSearchCity);
				
				if (DBG) Log.d(TAG, "return from conditon.search city, send msg response to handler");   
				// arg1 carries this search's id, arg2 is 0 and obj is the result list.
				Message msgMessage = Message.obtain(mCityHandler, SEARCH_RESPONSE, searchId, 0, found);
				msgMessage.sendToTarget();
			}
		};
		searchThread.start();
	}

    /**
     * Example: one CityInfo with mCity "Springfield" and mState "IL" yields one row showing
     * "Springfield,IL", with its code stored under CITY_CODE. The SimpleAdapter binds only
     * DIS_NAME, to R.id.text1.
     */
    public void initCities(ArrayList<WeatherCondition.CityInfo> cityList) {

        if (DBG) Log.v(TAG, "begin initCities()");

        // create a hash map that can be used by the SimpleAdapter.
        citiesHash.clear();

        HashMap<String, String> cityMap;

        // A null or empty list gives exactly one row, with the no-result text and INVALID_CODE, so
        // a finished search never shows a blank list.
        if (cityList == null || cityList.isEmpty()) {
            if (DBG) Log.v(TAG, "No city found");
            cityMap = new HashMap<String, String>();
            cityMap.put(DIS_NAME, getString(R.string.NoResultFound));
            cityMap.put(CITY_NAME, getString(R.string.NoResultFound));
            cityMap.put(STATE_NAME, getString(R.string.NoResultFound));
            cityMap.put(CITY_CODE, INVALID_CODE);
            citiesHash.add(cityMap);
        } else {
            for (WeatherCondition.CityInfo city : cityList) {
                if (DBG) Log.v(TAG, "city name = " + city.mCity);
                if (DBG) Log.v(TAG, "state name = " + city.mState);
                if (DBG) Log.v(TAG, "code name = " + city.mcityCode);
                
                cityMap = new HashMap<String, String>();
                cityMap.put(DIS_NAME, city.mCity + "," + city.mState);
                cityMap.put(CITY_NAME, city.mCity);
                cityMap.put(STATE_NAME, city.mState);
                cityMap.put(CITY_CODE, city.mcityCode);
                citiesHash.add(cityMap);
            }    
        }

        final SimpleAdapter adapterSimple = new SimpleAdapter(this, citiesHash,
                R.layout.list_item, new String[] { DIS_NAME }, new int[] {
                        R.id.text1 });

        setListAdapter(adapterSimple);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {

        if (DBG) Log.v(TAG, "the selected position = " + getSelectedItemPosition());
        if (DBG) Log.v(TAG, "the click position = " + position);

        // The item at each position is the HashMap that initCities built for that row.
        HashMap<String, String> city = (HashMap<String, String>) l
                .getItemAtPosition(position);

        if (city != null)
        {
            if (DBG) Log.v(TAG, "the selected name is :" + city.get(DIS_NAME));
            if (DBG) Log.v(TAG, "the selected location is :" + city.get(CITY_CODE));

            if (city.get(CITY_CODE).compareTo(INVALID_CODE) != 0) {
                Intent data = new Intent();
                data.putExtra(CITY_NAME, city.get(CITY_NAME));
                data.putExtra(STATE_NAME, city.get(STATE_NAME));
                data.putExtra(CITY_CODE, city.get(CITY_CODE));
                // The three strings go back to the caller in the Intent; finish() then closes this
                // screen.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

	/**
	 * Cancel listener of the progress dialog: it sets the same flag as the Cancel button, so a
	 * late answer is ignored.
	 */
	public void onCancel(DialogInterface dialog) {
        if (DBG) Log.v(TAG, "SearchCity cancel key is pressed");

        if (DBG) Log.v(TAG, "onCancel is called");
        if (DBG) Log.d(TAG, "send msg ACT_CANCEL to handler");
        actCanceled = true;
		Message msgMessage = Message.obtain(mCityHandler, ACT_CANCEL);
		msgMessage.sendToTarget();
		
	}

}
