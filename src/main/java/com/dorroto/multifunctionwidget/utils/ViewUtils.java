/*
 * Fills fields of a widget's RemoteViews: clock text from the current time, weather text from
 * stored preference strings, the battery percent from the last battery broadcast, and a tap
 * handler that asks for a redraw. Each loader sets only its own view ids, so a caller can chain
 * them on one RemoteViews in any order before pushing it. Only the click loader uses appWidgetId,
 * and two loaders take the view before the context.
 */
package com.dorroto.multifunctionwidget.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.dorroto.multifunctionwidget.clockweatherlargedial.R;
import com.dorroto.multifunctionwidget.common.Preferences;

/** Each loader sets its views on the RemoteViews it is given and returns it. */
public class ViewUtils {

    public static RemoteViews loadTimeInfoToView(Context context, RemoteViews view,
            int appWidgetId) {
        Time time = new Time();
        time.setToNow();
        long now = time.toMillis(false);
        // getTimeFormat follows the user's 12/24-hour setting, so 15:45 stays 15:45 under 24-hour
        // and becomes a 12-hour form otherwise.
        view.setTextViewText(R.id.time, DateFormat.getTimeFormat(context).format(now));
        view.setTextViewText(R.id.date, DateUtils.formatDateTime(context, now,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR));
        return view;
    }

    public static RemoteViews loadSimpleAddressInfoToView(Context context, RemoteViews view,
            int appWidgetId) {
        view.setTextViewText(R.id.address, Preferences.getWeatherText(context, "city"));
        return view;
    }

    public static RemoteViews loadRealfeelTemp(Context context, RemoteViews view,
            int appWidgetId) {
        // The stored realfeel text is inserted into the R.string.realfeel format rather than shown
        // bare.
        view.setTextViewText(R.id.realfeel, context.getString(R.string.realfeel,
                Preferences.getWeatherText(context, "realfeel")));
        return view;
    }

    public static RemoteViews loadSimpleWeatherInfoToView(Context context, RemoteViews view,
            int appWidgetId) {
        view.setTextViewText(R.id.temperature, Preferences.getWeatherText(context, "temperature"));
        view.setTextViewText(R.id.weather, Preferences.getWeatherText(context, "weather"));
        return view;
    }

    public static RemoteViews loadHumidityWindDressing(RemoteViews view, Context context,
            int appWidgetId) {
        view.setTextViewText(R.id.humidity, Preferences.getWeatherText(context, "humidity"));
        view.setTextViewText(R.id.wind, Preferences.getWeatherText(context, "wind"));
        view.setTextViewText(R.id.dressing, Preferences.getWeatherText(context, "dressing"));
        return view;
    }

    /** A tap on the weather redraws the widgets with what is stored now. */
    public static RemoteViews loadSimpleWeatherClickInfoToView(Context context, RemoteViews view,
            int appWidgetId) {
        Intent update = new Intent(Constants.UPDATEVIEW_INCOMMON)
                .setPackage(context.getPackageName());
        // The widget id is the request code, so each widget keeps its own PendingIntent instead of
        // FLAG_UPDATE_CURRENT rewriting one shared between them.
        view.setOnClickPendingIntent(R.id.weather_area, PendingIntent.getBroadcast(context,
                appWidgetId, update,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return view;
    }

    public static RemoteViews loadBatteryView(RemoteViews view, Context context) {
        // Preferences.getBatteryLevel scales to percent, so level 70 of scale 200 gives 70*100/200
        // = 35, inserted into the battery_level format.
        view.setTextViewText(R.id.battery, context.getString(R.string.battery_level,
                Preferences.getBatteryLevel(context)));
        return view;
    }
}
