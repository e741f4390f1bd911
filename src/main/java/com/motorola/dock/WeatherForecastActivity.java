/*
 * Shows the docked forecast screen: a header with the current condition, high, low and current
 * temperature, and a list of the next two days. All of it comes from the weather result held by
 * DockInfoManager.instance. onCreate registers a dock receiver that finishes the activity on
 * undock, fills mModelData through initForecastData and getMap, and wires the buttons. It removes
 * the hourly and radar buttons when the current-location setting is on. Those two buttons open a
 * formatted URL in the browser, the edit button swaps this screen for WeatherSettingsUI, and
 * onDestroy unregisters the receiver.
 */
package com.motorola.dock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.motorola.weather.accuweather.data.WeatherCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeatherForecastActivity extends Activity {

    private static final String TAG = "WeatherForecastActivity";

    /**
     * Parallel arrays: the key at index i of each getMap row is bound to the view with the id at
     * index i, so "MaxTemp" goes to R.id.MaxTemp. SimpleAdapter treats an Integer value bound to
     * an ImageView as a drawable resource id, which is how the icon id under "ConditionIcon"
     * becomes an image.
     */
    private static final String [] itemsString  = { "ConditionIcon", "DayOfWeek", "ConditionText", "MaxTemp", "MinTemp" };
    private static final int [] itemsId      = { R.id.ConditionIcon, R.id.Day_Of_Week, R.id.ConditionText, R.id.MaxTemp, R.id.MinTemp };
    
    private ArrayList<Map<String, Object>> mModelData = null;
    
    /**
     * Only dock-state broadcasts reach mDockReceiver.
     */
    private static final IntentFilter Dock_Event_Filter = new IntentFilter(Intent.ACTION_DOCK_EVENT);
    
    private BroadcastReceiver mDockReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A missing state extra counts as undocked and also closes the screen; other dock
            // states are ignored.
            int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
            switch(state) {
            case Intent.EXTRA_DOCK_STATE_UNDOCKED:
                Log.w(TAG, "Weather_onReceive:DOCKED_NONE");
                finish();
                break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate");
        
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mDockReceiver, Dock_Event_Filter);

        // Window features must be requested before setContentView; calling them later throws.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.forecast_details);


        // mModelData must be filled before the adapter is built, because SimpleAdapter reads that
        // list.
        initForecastData();   
        SimpleAdapter adapter = new SimpleAdapter( this, mModelData, R.layout.forecast_details_item, itemsString, itemsId);
        ListView listView=(ListView) this.findViewById(R.id.forecastList);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.ic_dialog_menu_generic);
        
        View houlyButton = this.findViewById(R.id.hourbyhour);
        houlyButton.setOnClickListener(mHourbyhourListener);

        View radorButton = this.findViewById(R.id.rador);
        radorButton.setOnClickListener(mRadorListener);
        
        WeatherSettingsUtil weatherSettingUtil = new WeatherSettingsUtil(this);
        boolean useCuLoc = weatherSettingUtil.useCurGeoLoc();

        // With the current-location setting on, the hourly and radar views are removed from
        // ButtonLayout; their listeners were already set but cannot be reached.
        if(useCuLoc){
            LinearLayout layout = (LinearLayout)findViewById(R.id.ButtonLayout);
            layout.removeView(houlyButton);
            layout.removeView(radorButton);
        }
        
        View settingButton = this.findViewById(R.id.edit);
        settingButton.setOnClickListener(mSettingListener);
    }
    
    /**
     * Builds the two list rows from forcastList entries 1 and 2 and the header from entry 0, so
     * forcastList must hold at least three entries or get throws IndexOutOfBoundsException.
     */
    public void initForecastData(){
        Log.d(TAG, "initForecastData");
        mModelData = new ArrayList<Map<String, Object>>();
        
        Log.d(TAG, "start to get Intent extra data");
        WeatherCondition.WeatherResult w = DockInfoManager.instance.getWeather();

        mModelData.add(getMap(w.forcastList.get(1),true));
        mModelData.add(getMap(w.forcastList.get(2),false));
        
        // A null current temperature shows as "--", the same as null highs and lows.
        fillForcastTitleView(w.forcastList.get(0), w.tempCurrent == null ? "--" : w.tempCurrent.toString()); 
    }
    

    /**
     * Builds one row under the keys in itemsString. For the first row, isTomorrow swaps the
     * weekday name for the "tomorrow" string; the second row keeps f.week.
     */
    private Map<String, Object> getMap(WeatherCondition.ForcastCondition f, boolean isTomorrow){
        Map<String, Object> rv = new HashMap<String, Object>();
        
        rv.put("ConditionIcon", WeatherResourceUtils.getConditionIconId(f.type));
        rv.put("DayOfWeek", isTomorrow ? getString(R.string.forecast_tomorrow) : f.week);
        rv.put("ConditionText", f.conditionTxt);
        rv.put("MaxTemp", f.tempHigh == null ? "--" : f.tempHigh.toString());
        rv.put("MinTemp", f.tempLow == null ? "--" : f.tempLow.toString());
        
        return rv;
    }
    
    private void fillForcastTitleView(WeatherCondition.ForcastCondition f, String currentTemp){
        TextView headerConditon = (TextView) findViewById(R.id.header_condtion);
        TextView headerTemHV = (TextView) findViewById(R.id.header_temp_hv);
        TextView headerTemLV = (TextView) findViewById(R.id.header_temp_lv);
        TextView headerTemCV = (TextView) findViewById(R.id.header_temp_cv);
        ImageView hearderIconView = (ImageView)findViewById(R.id.header_icon);
        
        headerConditon.setText(f.conditionTxt);
        // Selecting the TextView lets a marquee ellipsize scroll long condition text; it has an
        // effect only if the layout sets that mode.
        headerConditon.setSelected(true); 
        headerTemHV.setText(f.tempHigh == null ? "--" : f.tempHigh.toString());
        headerTemLV.setText(f.tempLow == null ? "--" : f.tempLow.toString());
        headerTemCV.setText(currentTemp);        
        hearderIconView.setImageResource(WeatherResourceUtils.getConditionIconIdForHeader(f.type));
    }
    
    View.OnClickListener mHourbyhourListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The CookieSyncManager instance is created before CookieManager is used, and the
            // cookie is set for the site before the browser opens the page.
            CookieSyncManager.createInstance(getBaseContext()); 
            CookieManager.getInstance().setCookie("www.accuweather.com", "SessionInfoZ=none");
            // getURL is used as a format string with one argument: "hourly" here and "radar" in
            // mRadorListener.
            String url = String.format(DockInfoManager.instance.getURL(), "hourly");
            Log.w(TAG, "hourly: " + url);
            Intent accurItent = new Intent();
            accurItent.setAction(Intent.ACTION_VIEW);
            // Names the stock browser activity by class, and NEW_TASK starts it in its own task.
            accurItent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            accurItent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            accurItent.setData(Uri.parse(url));
            startActivity(accurItent);
        }
    };
    
    View.OnClickListener mRadorListener = new View.OnClickListener() {
        public void onClick(View v) {
            CookieSyncManager.createInstance(getBaseContext());
            CookieManager.getInstance().setCookie("www.accuweather.com", "SessionInfoZ=none");
            String url = String.format(DockInfoManager.instance.getURL(), "radar");
            Log.w(TAG, "radar: " + url);
            Intent accurItent = new Intent();
            accurItent.setAction(Intent.ACTION_VIEW);
            accurItent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            accurItent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            accurItent.setData(Uri.parse(url));
            startActivity(accurItent);
        }
    };
    
    View.OnClickListener mSettingListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d(TAG, "Weather_onClick.");
                                                
            // finish() only marks this activity to close, so the startActivity below still runs
            // and the settings screen replaces this one; onDestroy later unregisters the receiver.
            finish();
            
            Intent config_intent = new Intent(getBaseContext(), WeatherSettingsUI.class);
            startActivity(config_intent);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        Log.w(TAG, "onDestroy");
        unregisterReceiver(mDockReceiver);
    }

}
