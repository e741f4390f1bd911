/*
 * Maps a numeric weather condition type to a drawable resource id for three uses: a list icon, a
 * larger header icon and a widget background chip. Each getter checks that the type lies in 0..44,
 * then uses it as a direct index into a 45-entry table; any other value gets a fallback drawable.
 * The three tables share one order, so slot n means the same condition in each, and slots 0, 9,
 * 10, 27 and 28 hold filler entries. WeatherForecastActivity passes ForcastCondition.type to the
 * two icon getters.
 */
package com.motorola.dock;

import android.util.Log;

/**
 * Holds only static tables and static getters, so callers need no instance, and the tables are
 * built once when the class loads.
 */
public class WeatherResourceUtils {
    private static final String TAG = "WeatherResourceUtils";
    /**
     * Same drawable as weatherIcon[0], so getConditionIconId gives the same icon for type 0, for
     * the placeholder slots 9, 10, 27 and 28, and for any type outside 0..44.
     */
    private static final int DefaultIcon = R.drawable.ic_weather_null;
    /**
     * Same drawable as widgetBackgroundDrawable[0], the slot getWidgetBackgroundDrawableId falls
     * back to, so both give chip_clear_day.
     */
    private static final int defaultWidgetBackground = R.drawable.chip_clear_day;
    
    //we have only 45 type of icons, but it would easy to alter place holder with drawable id. 
    private static final int[] weatherIcon = {  R.drawable.ic_weather_null,               //place holder. 
                                                R.drawable.ic_weather_sunny_day,          //1.    sunny
                                                R.drawable.ic_weather_sunny_day,          //2.    mostly sunny
                                                R.drawable.ic_weather_partly_sunny_day,   //3.    partly sunny
                                                R.drawable.ic_weather_partly_sunny_day,   //4.    intermittent clouds
                                                R.drawable.ic_weather_sunny_day,          //5.    hazy sunshine
                                                R.drawable.ic_weather_cloudy_day,         //6.    mostly cloudy
                                                R.drawable.ic_weather_cloudy_day,         //7.    cloudy
                                                R.drawable.ic_weather_cloudy_day,         //8.    dreary
                                                R.drawable.ic_weather_null,               //place holder
                                                R.drawable.ic_weather_null,               //place holder 
                                                R.drawable.ic_weather_cloudy_day,         //11.   fog
                                                R.drawable.ic_weather_drizzle_day,        //12.   showers
                                                R.drawable.ic_weather_drizzle_day,        //13.  mostly cloudy with showers
                                                R.drawable.ic_weather_drizzle_day,        //14.  partly sunny with showers
                                                R.drawable.ic_weather_thunderstorms_day,  //15.  thunderstorms
                                                R.drawable.ic_weather_thunderstorms,      //16.  mostly cloudy with thunderstorm
                                                R.drawable.ic_weather_thunderstorms,      //17.  partly sunny with thunderstorms
                                                R.drawable.ic_weather_rain,               //18.  rain
                                                R.drawable.ic_weather_flurries_day,       //19.  flurries
                                                R.drawable.ic_weather_flurries,           //20. mostly cloudy with flurries
                                                R.drawable.ic_weather_flurries,           //21. partly sunny with flurries
                                                R.drawable.ic_weather_snow,               //22. snow
                                                R.drawable.ic_weather_snow,               //23. mostly cloudy with snow
                                                R.drawable.ic_weather_wintery_mix_day,    //24. ice
                                                R.drawable.ic_weather_wintery_mix_day,    //25. sleet
                                                R.drawable.ic_weather_wintery_mix_day,    //26. freezing rain
                                                R.drawable.ic_weather_null,               //place holder
                                                R.drawable.ic_weather_null,               //place holder
                                                R.drawable.ic_weather_wintery_mix_day,    //29. rain and snow
                                                R.drawable.ic_weather_hot,                //30. hot
                                                R.drawable.ic_weather_cold,               //31. cold
                                                R.drawable.ic_weather_windy,              //32. windy


                                                // For night the value is type + 100.
                                                R.drawable.ic_weather_clear_night,               //33. 100+1
                                                R.drawable.ic_weather_clear_night,               //34. 100+2
                                                R.drawable.ic_weather_partly_cloudy_night,       //35. 100+3
                                                R.drawable.ic_weather_partly_cloudy_night,       //36. 100+4
                                                R.drawable.ic_weather_clear_night,               //37. 100+5
                                                R.drawable.ic_weather_cloudy_night,              //38. 100+6
                                                R.drawable.ic_weather_partly_cloudy_night,       //39. 100+7
                                                R.drawable.ic_weather_cloudy_night,              //40. 100+8
                                                R.drawable.ic_weather_thunderstorms_rain_night,  //41. 100+15
                                                R.drawable.ic_weather_thunderstorms_rain_night,  //42. 100+16
                                                R.drawable.ic_weather_flurries_night,            //43. 100+19
                                                R.drawable.ic_weather_snow,                      //44. 100+22 

                                             };
    
    /**
     * Parallel to weatherIcon: slot n names the same condition but holds the header-sized drawable
     * used by fillForcastTitleView. The mapping is coarser than the list icons: slots 1 to 4, 14,
     * 17, 21 and 30 to 32 all give ic_weather_sunny_day_header, and many cloudy conditions share
     * ic_weather_partly_sunny_day_header. All three tables must keep 45 entries in this order for
     * one range test to serve every getter.
     */
    private static final int[] weatherIconHeader = {R.drawable.ic_weather_null,              //place holder. 
                                                    R.drawable.ic_weather_sunny_day_header,   //1.    sunny
                                                    R.drawable.ic_weather_sunny_day_header,   //2.    mostly sunny
                                                    R.drawable.ic_weather_sunny_day_header,   //3.    partly sunny
                                                    R.drawable.ic_weather_sunny_day_header,   //4.    intermittent clouds
                                                    R.drawable.ic_weather_partly_sunny_day_header,//5.    hazy sunshine
                                                    R.drawable.ic_weather_partly_sunny_day_header,//6.    mostly cloudy
                                                    R.drawable.ic_weather_partly_sunny_day_header,//7.    cloudy
                                                    R.drawable.ic_weather_partly_sunny_day_header,//8.    dreary
                                                    R.drawable.ic_weather_null,                   //place holder
                                                    R.drawable.ic_weather_null,                   //place holder 
                                                    R.drawable.ic_weather_partly_sunny_day_header,//11.   fog
                                                    R.drawable.ic_weather_rain_day_header,    //12.   showers
                                                    R.drawable.ic_weather_partly_sunny_day_header,//13.  mostly cloudy with showers
                                                    R.drawable.ic_weather_sunny_day_header,       //14.  partly sunny with showers
                                                    R.drawable.ic_weather_thunderstorms_day_header,//15. thunderstorms
                                                    R.drawable.ic_weather_partly_sunny_day_header,//16.  mostly cloudy with thunderstorm
                                                    R.drawable.ic_weather_sunny_day_header,       //17.  partly sunny with thunderstorms
                                                    R.drawable.ic_weather_rain_day_header,        //18.  rain
                                                    R.drawable.ic_weather_snow_day_header,        //19.  flurries
                                                    R.drawable.ic_weather_partly_sunny_day_header,//20. mostly cloudy with flurries
                                                    R.drawable.ic_weather_sunny_day_header,       //21. partly sunny with flurries
                                                    R.drawable.ic_weather_snow_day_header,        //22. snow
                                                    R.drawable.ic_weather_partly_sunny_day_header,//23. mostly cloudy with snow
                                                    R.drawable.ic_weather_snow_day_header,        //24. ice
                                                    R.drawable.ic_weather_wintery_mix_day_header, //25. sleet
                                                    R.drawable.ic_weather_wintery_mix_day_header, //26. freezing rain
                                                    R.drawable.ic_weather_null,                   //place holder
                                                    R.drawable.ic_weather_null,                   //place holder
                                                    R.drawable.ic_weather_wintery_mix_day_header, //29. rain and snow
                                                    R.drawable.ic_weather_sunny_day_header,       //30. hot
                                                    R.drawable.ic_weather_sunny_day_header,       //31. cold
                                                    R.drawable.ic_weather_sunny_day_header,       //32. windy
    
                                                 // For night the value is type + 100.
                                                    R.drawable.ic_weather_clear_night_header,         //33. 100+1
                                                    R.drawable.ic_weather_clear_night_header,         //34. 100+2
                                                    R.drawable.ic_weather_clear_night_header,         //35. 100+3
                                                    R.drawable.ic_weather_clear_night_header,         //36. 100+4
                                                    R.drawable.ic_weather_partly_cloudy_night_header, //37. 100+5
                                                    R.drawable.ic_weather_partly_cloudy_night_header, //38. 100+6
                                                    R.drawable.ic_weather_rain_night_header,          //39. 100+7
                                                    R.drawable.ic_weather_rain_night_header,          //40. 100+8
                                                    R.drawable.ic_weather_partly_cloudy_night_header, //41. 100+15
                                                    R.drawable.ic_weather_clear_night_header,            //42. 100+16
                                                    R.drawable.ic_weather_partly_cloudy_night_header,            //43. 100+19
                                                    R.drawable.ic_weather_partly_cloudy_night_header,            //44. 100+22 
                                                 };
    
    /**
     * Background chip per slot, in the same order as the icon tables. Here the placeholder slots
     * 0, 9, 10, 27 and 28 hold chip_clear_day instead of a null drawable, so every index in range
     * gives a real background. Example: 15 gives chip_storm_day, 25 gives chip_mixed_day and 39
     * gives chip_rain_night.
     */
    private static final int[] widgetBackgroundDrawable = { R.drawable.chip_clear_day,              //place holder. 
                                                            R.drawable.chip_clear_day,              //1.    sunny
                                                            R.drawable.chip_clear_day,              //2.    mostly sunny
                                                            R.drawable.chip_clear_day,              //3.    partly sunny
                                                            R.drawable.chip_clear_day,              //4.    intermittent clouds
                                                            R.drawable.chip_cloudy_day,             //5.    hazy sunshine
                                                            R.drawable.chip_cloudy_day,             //6.    mostly cloudy
                                                            R.drawable.chip_cloudy_day,             //7.    cloudy
                                                            R.drawable.chip_cloudy_day,             //8.    dreary
                                                            R.drawable.chip_clear_day,              //place holder
                                                            R.drawable.chip_clear_day,              //place holder 
                                                            R.drawable.chip_cloudy_day,             //11.   fog
                                                            R.drawable.chip_rain_day,               //12.   showers
                                                            R.drawable.chip_cloudy_day,             //13.  mostly cloudy with showers
                                                            R.drawable.chip_clear_day,              //14.  partly sunny with showers
                                                            R.drawable.chip_storm_day,              //15. thunderstorms
                                                            R.drawable.chip_cloudy_day,             //16.  mostly cloudy with thunderstorm
                                                            R.drawable.chip_clear_day,              //17.  partly sunny with thunderstorms
                                                            R.drawable.chip_rain_day,               //18.  rain
                                                            R.drawable.chip_snow_day,               //19.  flurries
                                                            R.drawable.chip_cloudy_day,             //20. mostly cloudy with flurries
                                                            R.drawable.chip_clear_day,              //21. partly sunny with flurries
                                                            R.drawable.chip_snow_day,               //22. snow
                                                            R.drawable.chip_cloudy_day,             //23. mostly cloudy with snow
                                                            R.drawable.chip_snow_day,               //24. ice
                                                            R.drawable.chip_mixed_day,              //25. sleet
                                                            R.drawable.chip_mixed_day,              //26. freezing rain
                                                            R.drawable.chip_clear_day,              //place holder
                                                            R.drawable.chip_clear_day,              //place holder
                                                            R.drawable.chip_mixed_day,              //29. rain and snow
                                                            R.drawable.chip_clear_day,              //30. hot
                                                            R.drawable.chip_clear_day,              //31. cold
                                                            R.drawable.chip_clear_day,              //32. windy

                                                            // For night the value is type + 100.
                                                            R.drawable.chip_clear_night,            //33. 100+1
                                                            R.drawable.chip_clear_night,            //34. 100+2
                                                            R.drawable.chip_clear_night,            //35. 100+3
                                                            R.drawable.chip_clear_night,            //36. 100+4
                                                            R.drawable.chip_cloudy_night,           //37. 100+5
                                                            R.drawable.chip_cloudy_night,           //38. 100+6
                                                            R.drawable.chip_rain_night,             //39. 100+7
                                                            R.drawable.chip_rain_night,             //40. 100+8
                                                            R.drawable.chip_cloudy_night,           //41. 100+15
                                                            R.drawable.chip_clear_night,            //42. 100+16
                                                            R.drawable.chip_cloudy_night,           //43. 100+19
                                                            R.drawable.chip_cloudy_night,           //44. 100+22 
                                             };

    /**
     * Returns the list icon for a condition type; getMap calls it for each forecast row. The boxed
     * Integer is unboxed by the range test, so null throws NullPointerException instead of
     * reaching the fallback. The type is used as the index exactly as given, with no offset, so
     * the night slots 33 to 44 are reached only by the values 33 to 44, while 101 exceeds the
     * bound and gets DefaultIcon.
     */
    public static int getConditionIconId(Integer condtionType){
        
        int weatherIconId;
        
        // Logs the incoming type and, below, the chosen id at debug level on every call, including
        // the fallback path.
        Log.d(TAG, "getConditionIconId");
        Log.d(TAG, "type=" + condtionType);
        
        // 44 is the last index of the 45-entry table; if entries are added, this bound must rise
        // in all three getters or the new slots stay unreachable. Example: 12 gives
        // weatherIcon[12], ic_weather_drizzle_day; 9 passes the test and gives the placeholder
        // ic_weather_null; -1 and 45 fail it.
        if(condtionType >= 0 && condtionType <=  44){
            weatherIconId = weatherIcon[condtionType];
            Log.d(TAG, "weatherIconId=" + weatherIconId);
        }
        else{
            Log.d(TAG, "Empty weather icon");
            // Falls back to the named constant rather than slot 0; both hold ic_weather_null, but
            // changing one does not change the other.
            weatherIconId = DefaultIcon;
        }
        
        return weatherIconId;
    }
    
    /**
     * Header counterpart of getConditionIconId, used for the large icon in fillForcastTitleView,
     * with the same null behaviour and the same 0..44 test against weatherIconHeader. Example: 15
     * gives ic_weather_thunderstorms_day_header and 37 gives
     * ic_weather_partly_cloudy_night_header.
     */
    public static int getConditionIconIdForHeader(Integer condtionType){
        int weatherHeaderIconId;
        
        Log.d(TAG, "getConditionIconIdForHeader");
        Log.d(TAG, "type=" + condtionType);
        
        if(condtionType >= 0 && condtionType <=  44){
            weatherHeaderIconId = weatherIconHeader[condtionType];
            Log.d(TAG, "weatherIconId=" + weatherHeaderIconId);
        }
        else{
            Log.d(TAG, "Empty weather icon");
            // Falls back to slot 0 of the header table itself, so editing that placeholder also
            // changes what out-of-range types show. Example: 45 or -3 give ic_weather_null.
            weatherHeaderIconId = weatherIconHeader[0];
        }
        
        return weatherHeaderIconId;
    }
    
    /**
     * Returns the widget background chip for a condition type from widgetBackgroundDrawable, with
     * the same range test and the same unboxing of a null argument. Example: 22 gives
     * chip_snow_day and 40 gives chip_rain_night.
     */
    public static int getWidgetBackgroundDrawableId(Integer condtionType){
        int widgetBackgroundDrawableId;
        
        Log.d(TAG, "getWidgetBackgroundDrawableId");
        Log.d(TAG, "type=" + condtionType);
        
        if(condtionType >= 0 && condtionType <=  44){
            widgetBackgroundDrawableId = widgetBackgroundDrawable[condtionType];
            Log.d(TAG, "widgetBackgroundDrawableId =" + widgetBackgroundDrawableId);
        }
        else{
            Log.d(TAG, "Empty weatherBackgroundDrawable");
            // Out-of-range types get slot 0, chip_clear_day, the same drawable as
            // defaultWidgetBackground; 101 and 200 both end here.
            widgetBackgroundDrawableId = widgetBackgroundDrawable[0];
        }
        
        return widgetBackgroundDrawableId;
    }

}
