/*
 * Redraws every placed clock-weather widget when a broadcast carrying the shared update action
 * arrives; null, empty or other actions do nothing. For each widget id registered to FullWidget,
 * onReceive builds a fresh RemoteViews from the full layout and fills it through the ViewUtils
 * loaders. It then adds the rotated clock hands and the battery background drawn by this class.
 * The finished view reaches the screen only through the CWWidget objects from CWWidgetFactory, and
 * only while the stored launcher state says the launcher is resumed.
 */
package com.dorroto.multifunctionwidget.clockweatherlargedial;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorroto.multifunctionwidget.common.CWRemoteException;
import com.dorroto.multifunctionwidget.common.CWWidget;
import com.dorroto.multifunctionwidget.common.CWWidgetFactory;
import com.dorroto.multifunctionwidget.common.FullWidget;
import com.dorroto.multifunctionwidget.common.Preferences;
import com.dorroto.multifunctionwidget.utils.Constants;
import com.dorroto.multifunctionwidget.utils.ViewUtils;

import java.util.List;

public class UpdateReciver extends BroadcastReceiver {

    /**
     * Null until the first update broadcast, then reassigned from CWWidgetFactory.getInstance() on
     * each one.
     */
    private CWWidgetFactory mCWWidgetFactory = null;

    /**
     * Upper bounds 20, 40, 80, 90 and 100 are inclusive, so a level of 85 picks the 80_90 image
     * and 20 picks 0_20. Negative levels fall into the lowest band, and levels above 100 keep the
     * 90_100 image decoded first.
     */
    public RemoteViews loadBatteryBg(RemoteViews mView, Context mContext) {
        int batt = Preferences.getBatteryLevel(mContext);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.bg_battery_90_100);
        if (batt <= 20) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.bg_battery_0_20);
        } else if (batt <= 40) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.bg_battery_20_40);
        } else if (batt <= 80) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.bg_battery_40_80);
        } else if (batt <= 90) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.bg_battery_80_90);
        } else if (batt <= 100) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.bg_battery_90_100);
        }
        mView.setImageViewBitmap(R.id.bg_battery, bitmap);
        return mView;
    }

    public RemoteViews loadTimeImage(RemoteViews mView, Context mContext) {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        int minute = time.minute;
        // Folds 13 to 23 into 1 to 11; 12 stays 12, whose 360 degrees draws the same as 0.
        if (hour > 12) hour = hour - 12;
        Bitmap bmpHour = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_hour);
        Matrix hourRotation = new Matrix();
        // Thirty degrees per hour plus half a degree per minute, with integer division truncating.
        // At 3:45 this is 90 + 1350/60 = 90 + 22 = 112 degrees.
        hourRotation.postRotate(hour * 30 + minute * 30 / 60);
        // Builds a new filtered bitmap; for angles that are not multiples of 90 its bounds are
        // larger than the source image.
        Bitmap bmpHourRotated = Bitmap.createBitmap(bmpHour, 0, 0, bmpHour.getWidth(), bmpHour
                .getHeight(), hourRotation, true);
        Bitmap bmpMin = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_min);
        Matrix minRotation = new Matrix();
        // Six degrees per minute, so 45 minutes gives 270 degrees.
        minRotation.postRotate(minute * 6);
        Bitmap bmpMinRotated = Bitmap.createBitmap(bmpMin, 0, 0, bmpMin.getWidth(), bmpMin
                .getHeight(), minRotation, true);
        mView.setImageViewBitmap(R.id.hourhand, bmpHourRotated);
        mView.setImageViewBitmap(R.id.minutehand, bmpMinRotated);
        return mView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        // Ids are fetched before the action is checked, so every broadcast queries the manager.
        int[] mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context,
                FullWidget.class));
        if (action != null && action.length() > 0) {
            if (action.equals(Constants.UPDATEVIEW_INCOMMON)) {
                mCWWidgetFactory = CWWidgetFactory.getInstance();
                boolean launcherIsResume = Preferences.getLauncherOnStat(context);
                // run this thread at the lowest priority while drawing; it is the app's main
                // thread, so its priority is restored afterwards
                int priority = Thread.currentThread().getPriority();
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                if (mAppWidgetIds != null && mAppWidgetIds.length > 0) {
                    RemoteViews mView = null;
                    List<CWWidget> cwWidgetList = null;
                    for (int mAppWidgetId : mAppWidgetIds) {
                        // A new view for each id keeps one widget's values from carrying into the
                        // next.
                        mView = new RemoteViews(context.getPackageName(), R.layout.full);
                        mView = ViewUtils.loadTimeInfoToView(context, mView, mAppWidgetId);
                        mView = ViewUtils.loadSimpleAddressInfoToView(context, mView, mAppWidgetId);
                        mView = ViewUtils.loadRealfeelTemp(context, mView, mAppWidgetId);
                        mView = ViewUtils.loadSimpleWeatherInfoToView(context, mView, mAppWidgetId);
                        mView = ViewUtils.loadHumidityWindDressing(mView, context, mAppWidgetId);
                        mView = ViewUtils
                                .loadSimpleWeatherClickInfoToView(context, mView, mAppWidgetId);
                        mView = ViewUtils.loadBatteryView(mView, context);
                        // The hand and battery bitmaps are written after the ViewUtils loaders,
                        // onto the same view.
                        mView = loadTimeImage(mView, context);
                        mView = loadBatteryBg(mView, context);

                        // The list is fetched for each id even when the launcher is not resumed
                        // and nothing is pushed.
                        cwWidgetList = mCWWidgetFactory.getCWWidgets(context);
                        // We will update widget only when Launcher in resume state.
                        if (launcherIsResume) {
                            try {
                                // A CWRemoteException from one widget ends this loop for the
                                // current id, so later CWWidgets miss that id; the next id still
                                // runs.
                                for (CWWidget cwWidget : cwWidgetList) {
                                    Log.d("wzw",
                                            "updateView from UPDATERECIVER,ID = " + cwWidget);
                                    cwWidget.updateView(mView, mAppWidgetId);
                                }
                            } catch (CWRemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Restores the priority saved before the drawing loop.
                Thread.currentThread().setPriority(priority);
            }
        }
    }

}
