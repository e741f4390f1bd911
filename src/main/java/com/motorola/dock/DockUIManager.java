/*
 * Resolves drawable resource ids for the dock screen: clock digits, AM/PM marks, buttons,
 * digit-change animations and weather icons. It does this from static lookup tables indexed by two
 * process-wide flags, dim status and alarm status. setDIM and setHasAlarm only record those flags,
 * and every getter reads them at call time to pick a table row. A status change therefore reaches
 * a view only when its drawables are fetched again. The flags are plain statics with no
 * synchronization, shared by every caller in the process.
 */
package com.motorola.dock;

import android.util.Log;

import java.util.HashMap;

public class DockUIManager{
   private static final String TAG = "DockUIManager";
   /**
    * These values are used directly as the first index into CLOCK_DIGITALS, CLOCK_APM, the
    * single-state button tables and weatherIcon, so row 0 of each must hold the normal images and
    * row 1 the dim ones.
    */
   private static final int DIMMED = 1;
   private static final int NOT_DIMMED = 0;
   /**
    * These values index the outer level of ALARM_BUTTON_DRAWABLE, so row 0 there holds the
    * alarm-off images and row 1 the alarm-on images.
    */
   private static final int WITH_ALARM = 1;
   private static final int WITHOUT_ALARM = 0;
   /**
    * Starts at NOT_DIMMED and stays at 0 or 1, because the setters only ever assign the constants
    * above; that keeps every table lookup in range.
    */
   private static int CURRENT_DIMM_STATUS = 0;
   private static int CURRENT_ALARM_STATUS = 0;
   private static final int DefaultIcon = R.drawable.ic_weather_null;
   /**
    * One row per dim status, with the column being the digit value, so a digit character c maps to
    * CLOCK_DIGITALS[dim][c - '0']; '7' gives column 7.
    */
   private static final int[][] CLOCK_DIGITALS ={ 
      {R.drawable.dock_style0_digit0_seq0,
       R.drawable.dock_style0_digit1_seq0,
       R.drawable.dock_style0_digit2_seq0,
       R.drawable.dock_style0_digit3_seq0,
       R.drawable.dock_style0_digit4_seq0,
       R.drawable.dock_style0_digit5_seq0,
       R.drawable.dock_style0_digit6_seq0,
       R.drawable.dock_style0_digit7_seq0,
       R.drawable.dock_style0_digit8_seq0,
       R.drawable.dock_style0_digit9_seq0},
      {R.drawable.dock_style1_digit0_seq0,
       R.drawable.dock_style1_digit1_seq0,
       R.drawable.dock_style1_digit2_seq0,
       R.drawable.dock_style1_digit3_seq0,
       R.drawable.dock_style1_digit4_seq0,
       R.drawable.dock_style1_digit5_seq0,
       R.drawable.dock_style1_digit6_seq0,
       R.drawable.dock_style1_digit7_seq0,
       R.drawable.dock_style1_digit8_seq0,
       R.drawable.dock_style1_digit9_seq0}};
   /**
    * Column 0 is AM and column 1 is PM, matching Calendar.AM and Calendar.PM, so a Calendar.AM_PM
    * value can index a row directly.
    */
   private static final int[][] CLOCK_APM = {
      {R.drawable.dock_style0_am, R.drawable.dock_style0_pm},
      {R.drawable.dock_style1_am, R.drawable.dock_style1_pm}};
   /**
    * Indexed as [alarm status][dim status], giving a pair of normal then pressed images; with an
    * alarm set and the screen dimmed, [1][1] yields the alarm-on dim pair.
    */
   private static final int [][][] ALARM_BUTTON_DRAWABLE = {
      {{R.drawable.ic_alarm_off_normal, R.drawable.ic_alarm_off_pressed},
       {R.drawable.ic_alarm_off_dim_normal, R.drawable.ic_alarm_off_dim_pressed}},
      {{R.drawable.ic_alarm_on_normal, R.drawable.ic_alarm_on_pressed},
       {R.drawable.ic_alarm_on_dim_normal, R.drawable.ic_alarm_on_dim_pressed}}};
   /**
    * There is no separate alarm dimension here: the dim status alone picks between the off pair in
    * row 0 and the on-dim pair in row 1.
    */
   private static final int [][]BRIGHTNESS_BUTTON_DRAWABLE = {
      {R.drawable.ic_brightness_off_normal, R.drawable.ic_brightness_off_pressed},
      {R.drawable.ic_brightness_on_dim_normal, R.drawable.ic_brightness_on_dim_pressed}};
   private static final int [][]PICTURE_BUTTON_DRAWABLE = {
      {R.drawable.ic_slideshow_normal, R.drawable.ic_slideshow_pressed},
      {R.drawable.ic_slideshow_dim_normal, R.drawable.ic_slideshow_dim_pressed}};
   private static final int [][]MUSIC_BUTTON_DRAWABLE = {
      {R.drawable.ic_music_normal, R.drawable.ic_music_pressed},
      {R.drawable.ic_music_dim_normal, R.drawable.ic_music_dim_pressed}};
   private static final int [][]TDMB_BUTTON_DRAWABLE = {
      {R.drawable.ic_tdmb_normal, R.drawable.ic_tdmb_pressed},
      {R.drawable.ic_tdmb_dim_normal, R.drawable.ic_tdmb_dim_pressed}};
   private static final int [][]HOME_BUTTON_DRAWABLE = {
      {R.drawable.home, R.drawable.home_pressed},
      {R.drawable.home_dim, R.drawable.home_dim_pressed}};
   /**
    * Keyed by a two-character string of old digit followed by new digit, with the value being that
    * transition's animation drawable; 14 is only the initial capacity, and the static block stores
    * 15 keys.
    */
   private static HashMap<String, Integer> MAP_CLOCK_ANIMATION_NOTDIMMED=
      new HashMap<String, Integer>(14);
   private static HashMap<String, Integer> MAP_CLOCK_ANIMATION_DIMMED=
      new HashMap<String, Integer>(14);
   /**
    * Indexed as [dim status][weather type], where each row has 45 entries so types 0 to 44 are
    * valid. Several types share one image, several map to ic_weather_null, and hot and cold use
    * the same image in both rows.
    */
   private static final int [][]weatherIcon = {
      {R.drawable.ic_weather_null,
       R.drawable.ic_weather_sunny_day,
       R.drawable.ic_weather_partly_sunny_day,
       R.drawable.ic_weather_partly_sunny_day,
       R.drawable.ic_weather_partly_sunny_day,
       R.drawable.ic_weather_sunny_day,
       R.drawable.ic_weather_partly_sunny_day,
       R.drawable.ic_weather_partly_sunny_day,
       R.drawable.ic_weather_partly_sunny_day,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_partly_sunny_day,
       R.drawable.ic_weather_rain_day,
       R.drawable.ic_weather_rain_day,
       R.drawable.ic_weather_rain_day,
       R.drawable.ic_weather_thunderstorms_day,
       R.drawable.ic_weather_thunderstorms_rain_day,
       R.drawable.ic_weather_thunderstorms_rain_day,
       R.drawable.ic_weather_rain_day,
       R.drawable.ic_weather_flurries_day,
       R.drawable.ic_weather_flurries_day,
       R.drawable.ic_weather_flurries_day,
       R.drawable.ic_weather_snow_day,
       R.drawable.ic_weather_snow_day, 
       R.drawable.ic_weather_wintery_mix_day,
       R.drawable.ic_weather_wintery_mix_day,
       R.drawable.ic_weather_wintery_mix_day,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_hot,
       R.drawable.ic_weather_cold,
       R.drawable.ic_weather_windy_day,
       R.drawable.ic_weather_clear_night, 
       R.drawable.ic_weather_partly_cloudy_night, 
       R.drawable.ic_weather_partly_cloudy_night, 
       R.drawable.ic_weather_partly_cloudy_night, 
       R.drawable.ic_weather_clear_night, 
       R.drawable.ic_weather_partly_cloudy_night, 
       R.drawable.ic_weather_rain_night, 
       R.drawable.ic_weather_rain_night, 
       R.drawable.ic_weather_thunderstorms_rain_night, 
       R.drawable.ic_weather_thunderstorms_rain_night, 
       R.drawable.ic_weather_snow_night, 
       R.drawable.ic_weather_snow_night
      },
      {R.drawable.ic_weather_null,
       R.drawable.ic_weather_dim_sunny_day,
       R.drawable.ic_weather_dim_partly_sunny_day,
       R.drawable.ic_weather_dim_partly_sunny_day,
       R.drawable.ic_weather_dim_partly_sunny_day,
       R.drawable.ic_weather_dim_sunny_day,
       R.drawable.ic_weather_dim_partly_sunny_day,
       R.drawable.ic_weather_dim_partly_sunny_day,
       R.drawable.ic_weather_dim_partly_sunny_day,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_dim_partly_sunny_day,
       R.drawable.ic_weather_dim_rain_day,
       R.drawable.ic_weather_dim_rain_day,
       R.drawable.ic_weather_dim_rain_day,
       R.drawable.ic_weather_dim_thunderstorms_day,
       R.drawable.ic_weather_dim_thunderstorms_rain_day,
       R.drawable.ic_weather_dim_thunderstorms_rain_day,
       R.drawable.ic_weather_dim_rain_day,
       R.drawable.ic_weather_dim_flurries_day,
       R.drawable.ic_weather_dim_flurries_day,
       R.drawable.ic_weather_dim_flurries_day,
       R.drawable.ic_weather_dim_snow_day,
       R.drawable.ic_weather_dim_snow_day, 
       R.drawable.ic_weather_dim_wintery_mix_day,
       R.drawable.ic_weather_dim_wintery_mix_day,
       R.drawable.ic_weather_dim_wintery_mix_day,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_null,
       R.drawable.ic_weather_hot,
       R.drawable.ic_weather_cold,
       R.drawable.ic_weather_dim_windy_day,
       R.drawable.ic_weather_dim_clear_night, 
       R.drawable.ic_weather_dim_partly_cloudy_night, 
       R.drawable.ic_weather_dim_partly_cloudy_night, 
       R.drawable.ic_weather_dim_partly_cloudy_night, 
       R.drawable.ic_weather_dim_clear_night, 
       R.drawable.ic_weather_dim_partly_cloudy_night, 
       R.drawable.ic_weather_dim_rain_night, 
       R.drawable.ic_weather_dim_rain_night, 
       R.drawable.ic_weather_dim_thunderstorms_rain_night, 
       R.drawable.ic_weather_dim_thunderstorms_rain_night, 
       R.drawable.ic_weather_dim_snow_night, 
       R.drawable.ic_weather_dim_snow_night
      }
   };//weatherIcon

   static {
      // The keys are each one-step increase "n(n+1)" plus the resets a clock digit makes. For
      // example, 12-hour time 12:59 to 01:00 looks up "10", "21", "50" and "90", and 24-hour 23:59
      // to 00:00 adds "20" and "30". A pair not listed makes get return null.
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("90", R.drawable.animation9_0);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("01", R.drawable.animation0_1);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("12", R.drawable.animation1_2);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("23", R.drawable.animation2_3);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("34", R.drawable.animation3_4);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("45", R.drawable.animation4_5);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("56", R.drawable.animation5_6);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("67", R.drawable.animation6_7);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("78", R.drawable.animation7_8);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("89", R.drawable.animation8_9);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("10", R.drawable.animation1_0);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("20", R.drawable.animation2_0);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("21", R.drawable.animation2_1);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("30", R.drawable.animation3_0);
      MAP_CLOCK_ANIMATION_NOTDIMMED.put("50", R.drawable.animation5_0);


      // The same 15 keys as the normal map, so switching dim status changes only which frames
      // play, not which transitions are animated.
      MAP_CLOCK_ANIMATION_DIMMED.put("90", R.drawable.animation9_0_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("01", R.drawable.animation0_1_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("12", R.drawable.animation1_2_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("23", R.drawable.animation2_3_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("34", R.drawable.animation3_4_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("45", R.drawable.animation4_5_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("56", R.drawable.animation5_6_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("67", R.drawable.animation6_7_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("78", R.drawable.animation7_8_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("89", R.drawable.animation8_9_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("10", R.drawable.animation1_0_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("20", R.drawable.animation2_0_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("21", R.drawable.animation2_1_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("30", R.drawable.animation3_0_dim);
      MAP_CLOCK_ANIMATION_DIMMED.put("50", R.drawable.animation5_0_dim);
   }
   /**
    * Public APIs to control the drawable selection when DIM or alarm state changes.
    */
   public static void setDIM(boolean isDIM) {
      Log.w(TAG, "setDIM");
      // Only the row chosen by later getter calls changes; drawables already applied to views keep
      // their images until the caller fetches and applies them again.
      CURRENT_DIMM_STATUS = isDIM? DIMMED:NOT_DIMMED;
   }

   public static void setHasAlarm(boolean hasAlarm) {
      Log.w(TAG, "setHasAlarm");
      // Read only by the AlarmClock case of getButtonDrawable, so this affects no other drawable.
      CURRENT_ALARM_STATUS = hasAlarm?WITH_ALARM:WITHOUT_ALARM;
   }

   /**
    * Public APIs for the activities to get the drawables.
    */
   public static int[] getClockDigitals() {
      // Returns the table's own row array, not a copy, so a caller writing into it would alter the
      // digits seen by every later caller.
      return CLOCK_DIGITALS[CURRENT_DIMM_STATUS];
   }

   public static int[] getClockAPM() {
      // Index the result with a Calendar.AM_PM value: 0 for AM and 1 for PM.
      return CLOCK_APM[CURRENT_DIMM_STATUS];
   }

   /**
    * Maps a button view id to a two-element array of normal and pressed image ids for the current
    * status.
    */
   public static int[] getButtonDrawable(int resourceID) {
      int [] rv = null;
      switch(resourceID) {
         case R.id.Home:
            rv =  HOME_BUTTON_DRAWABLE[CURRENT_DIMM_STATUS];
            break;
         case R.id.Music:
            rv =  MUSIC_BUTTON_DRAWABLE[CURRENT_DIMM_STATUS];
            break;
         case R.id.SlideShow:
            rv =  PICTURE_BUTTON_DRAWABLE[CURRENT_DIMM_STATUS];
            break;
         case R.id.DMB:
            rv =  TDMB_BUTTON_DRAWABLE[CURRENT_DIMM_STATUS];
            break;
         case R.id.Brightness:
            rv =  BRIGHTNESS_BUTTON_DRAWABLE[CURRENT_DIMM_STATUS];
            break;
         case R.id.AlarmClock:
            // The alarm button is the only one that also depends on alarm status; for example, no
            // alarm and not dimmed gives [0][0], the alarm-off normal and pressed pair.
            rv =  ALARM_BUTTON_DRAWABLE[CURRENT_ALARM_STATUS][CURRENT_DIMM_STATUS];
            break;
         // Any unrecognized id leaves rv null, so callers must check the result before indexing
         // into it.
         default:
            break;
      }
      return rv;
   }
   public static HashMap<String, Integer> getClockAnimationMap() {
      HashMap<String, Integer> rv;
      // The status is compared against DIMMED exactly, and any other value selects the normal map.
      // The map returned is the shared static instance, so changes made by a caller persist.
      if(CURRENT_DIMM_STATUS == DIMMED) {
         rv = MAP_CLOCK_ANIMATION_DIMMED;
      } else {
         rv = MAP_CLOCK_ANIMATION_NOTDIMMED;
      }
      return rv;
   }

   public static int getWeatherIcon(int weahtherType) {
      // There is no range check, so a weather type below 0 or above 44 throws
      // ArrayIndexOutOfBoundsException rather than falling back to a default icon.
      return weatherIcon[CURRENT_DIMM_STATUS][weahtherType];
   }

}
