package com.dorroto.multifunctionwidget.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

/**
 * What the widget shows: the battery from the system, the rest from the app's default
 * SharedPreferences, which the launcher and the weather updater write.
 */
public class Preferences {

    /** Percent of the last battery broadcast, 0 while there is none. */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /** Whether the launcher is resumed; true while it never said. */
    public static boolean getLauncherOnStat(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("launcher_on_stat", true);
    }

    /** The stored text of a weather value, such as "city", empty while none is stored. */
    public static String getWeatherText(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
