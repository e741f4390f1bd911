package com.motorola.dock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GraphicClockEngine extends BroadcastReceiver {
   private static final String TAG = "GraphicClock";
   private static Activity mActivity = null;
   private static boolean is24HOUR = false;
   private static char mH1 = '\u0001';
   private static char mH2 = '\u0002';
   private static char mM1 = '\0';
   private static char mM2 = '\0';
   private static char mOriginalH1 = '\u0001';
   private static char mOriginalH2 = '\u0002';
   private static char mOriginalM1 = '\0';
   private static char mOriginalM2 = '\0';
   private static int mAPM = Calendar.AM;
   private static CharSequence mDate = null;
   protected AnimationDrawable mColon = null;
   private final int SMALL_FONT_SIZE = 19;
   private final int DEFAULT_FONT_SIZE = 25;

   public GraphicClockEngine() {
   }

   public void initUI(Context context) {
      int []digitals = DockUIManager.getClockDigitals();
      int []APM = DockUIManager.getClockAPM();
      try {
         ((ImageView)mActivity.findViewById(R.id.hour1)).setBackgroundResource(digitals[mH1-'0']);
         ((ImageView)mActivity.findViewById(R.id.hour2)).setBackgroundResource(digitals[mH2-'0']);
         ((ImageView)mActivity.findViewById(R.id.minute1)).setBackgroundResource(digitals[mM1-'0']);
         ((ImageView)mActivity.findViewById(R.id.minute2)).setBackgroundResource(digitals[mM2-'0']);
         if (is24HOUR) {
            ((ImageView)mActivity.findViewById(R.id.apm)).setImageDrawable(null);
         } else {
            ((ImageView)mActivity.findViewById(R.id.apm)).setImageResource(APM[mAPM]);
         }
         ((TextView)mActivity.findViewById(R.id.TextView00)).setText(mDate);
         String text = getAlarmString(context);
         if(text == null){
            mActivity.findViewById(R.id.LinearLayout10).setVisibility(View.GONE);
         }else{
            if(text.length() > 12){
               ((TextView)mActivity.findViewById(R.id.TextView02)).setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_FONT_SIZE);
            }else{
               ((TextView)mActivity.findViewById(R.id.TextView02)).setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);
            }
            mActivity.findViewById(R.id.LinearLayout10).setVisibility(View.VISIBLE);
            ((TextView)mActivity.findViewById(R.id.TextView02)).setText(text);
         }
      }catch (NullPointerException e) {
         Log.w(TAG, e.toString());
      }

   }
   public void init(Activity activity) {
      Log.v(TAG, "update");
      mActivity = activity;
      initData();
      mOriginalH1 = mH1;
      mOriginalH2 = mH2;
      mOriginalM1 = mM1;
      mOriginalM2 = mM2;
      initUI(activity.getApplicationContext());
      stop();
      mColon = (AnimationDrawable)((ImageView)mActivity.findViewById(R.id.colon)).getBackground();
   }

   public void stop() {
      if(mColon != null && mColon.isRunning()) {
         mColon.stop();
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Log.v(TAG, "onReceive");
      Log.v(TAG, intent.getAction());
      if(Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
         initData();
         mOriginalH1 = mH1;
         mOriginalH2 = mH2;
         mOriginalM1 = mM1;
         mOriginalM2 = mM2;
         initUI(context);

      } else {
         HashMap<String, Integer> mapAnimation = DockUIManager.getClockAnimationMap();
         int []APM = DockUIManager.getClockAPM();
         mActivity = (Activity)context;
         initData();
         Vector<AnimationDrawable> animations = new Vector<AnimationDrawable>();
         if(mOriginalH1 != mH1) {
            ImageView img = (ImageView)mActivity.findViewById(R.id.hour1);
            {
               Integer index = mapAnimation.get(new String(new char[] {mOriginalH1, mH1}));
               if(index != null) {
                  img.setBackgroundResource(index);
                  AnimationDrawable animation = (AnimationDrawable)img.getBackground();
                  animations.add(animation);
               }
            }
         }
         if(mOriginalH2 != mH2) {
            ImageView img = (ImageView)mActivity.findViewById(R.id.hour2);
            {

               Integer index = mapAnimation.get(new String(new char[] {mOriginalH2, mH2}));
               if(index != null) {
                  img.setBackgroundResource(index);
                  AnimationDrawable animation = (AnimationDrawable)img.getBackground();
                  animations.add(animation);
               }
            }
         }
         if(mOriginalM1 != mM1) {
            ImageView img = (ImageView)mActivity.findViewById(R.id.minute1);
            {
               Integer index = mapAnimation.get(new String(new char[] {mOriginalM1, mM1}));
               if(index != null) {
                  img.setBackgroundResource(index);
                  AnimationDrawable animation = (AnimationDrawable)img.getBackground();
                  animations.add(animation);
               }
            }
         }
         if(mOriginalM2 != mM2) {
            ImageView img = (ImageView)mActivity.findViewById(R.id.minute2);
            {
               Integer index = mapAnimation.get(new String(new char[] {mOriginalM2, mM2}));
               if(index != null) {
                  img.setBackgroundResource(index);
                  AnimationDrawable animation = (AnimationDrawable)img.getBackground();
                  animations.add(animation);
               }
            }

         }
         mOriginalH1 = mH1;
         mOriginalH2 = mH2;
         mOriginalM1 = mM1;
         mOriginalM2 = mM2;
         if (!is24HOUR) {
            mAPM = Calendar.getInstance().get(Calendar.AM_PM);
            ((ImageView)mActivity.findViewById(R.id.apm)).setImageResource(APM[mAPM]);
         }
         ((TextView)mActivity.findViewById(R.id.TextView00)).setText(mDate);
         String text = getAlarmString(context);
         if(text == null){
            mActivity.findViewById(R.id.LinearLayout10).setVisibility(View.GONE);
         }else{
            if(text.length() > 12){
               ((TextView)mActivity.findViewById(R.id.TextView02)).setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_FONT_SIZE);
            }else{
               ((TextView)mActivity.findViewById(R.id.TextView02)).setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);
            }
            mActivity.findViewById(R.id.LinearLayout10).setVisibility(View.VISIBLE);
            ((TextView)mActivity.findViewById(R.id.TextView02)).setText(text);
         }

         Iterator<AnimationDrawable> animations_it = animations.iterator();
         while(animations_it.hasNext())
         {
            animations_it.next().start();
         }
      }
   }
   private void initData() {
      Log.v(TAG, "initData");
      mDate = DateFormat.getDateFormat(mActivity).format(new Date());
      is24HOUR = DateFormat.is24HourFormat(mActivity);
      CharSequence csHour = DateFormat.format(is24HOUR ? "kk" : "hh", new Date());
      CharSequence csMinute = DateFormat.format("mm", new Date());
      mAPM = Calendar.getInstance().get(Calendar.AM_PM);

      mH1 = csHour.charAt(0);
      mH2 = csHour.charAt(1);
      mM1 = csMinute.charAt(0);
      mM2 = csMinute.charAt(1);
      Log.v(TAG, csHour.toString());
      Log.v(TAG, String.valueOf(mH1));
      Log.v(TAG, String.valueOf(mH2));
   }
   String getAlarmString(Context context){
      String alarm = Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
      return TextUtils.isEmpty(alarm) ? null : alarm;
   }
}
