/*
 * Robolectric tests that place FullWidget instances through a shadow AppWidgetManager and check
 * what the UpdateReciver receiver draws. Helpers stage inputs first: stored preference strings, a
 * sticky battery broadcast, a fixed clock and the 12/24 setting. Placing widgets runs onUpdate,
 * whose broadcast is handled only when the main looper is idled. Results are read back from
 * inflated views, comparing the battery background pixel by pixel and reading the rotation stored
 * in the matrix each hand bitmap was built from.
 */
package com.dorroto.multifunctionwidget.clockweatherlargedial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dorroto.multifunctionwidget.common.FullWidget;
import com.dorroto.multifunctionwidget.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UpdateReciverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets =
            shadowOf(AppWidgetManager.getInstance(app));

    /**
     * createWidgets calls FullWidget.onUpdate, which only queues a broadcast; idling the main
     * looper delivers it so the views are drawn before the ids return.
     */
    private int[] placeTwoWidgets() {
        int[] ids = widgets.createWidgets(FullWidget.class, R.layout.full, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return ids;
    }

    private SharedPreferences.Editor store() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static Bitmap image(View widget, int id) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String rotation(Bitmap hand) {
        return shadowOf(shadowOf(hand).getCreatedFromMatrix()).getDescription();
    }

    /**
     * Seconds are zero, so the hand angles depend only on hour and minute.
     */
    private void setClock(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    /**
     * Sticky, so the registerReceiver(null, ...) in Preferences.getBatteryLevel returns this
     * intent as the current battery state.
     */
    private void setBattery(int level, int scale) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    private boolean showsBatteryImage(View view, int drawable) {
        return BitmapFactory.decodeResource(app.getResources(), drawable)
                .sameAs(image(view, R.id.bg_battery));
    }

    /**
     * Draws only the battery background onto a fresh full layout, with no widget placed, then
     * inflates it without a parent for the pixel comparison.
     */
    private boolean showsBatteryImage(int level, int scale, int drawable) {
        setBattery(level, scale);
        return showsBatteryImage(new UpdateReciver().loadBatteryBg(
                new RemoteViews(app.getPackageName(), R.layout.full), app).apply(app, null),
                drawable);
    }

    @Test
    public void placingWidgetsDrawsEveryId() {
        // 24-hour mode makes the time read 15:45.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        setClock(16, 15, 45);
        // 70*100/200 = 35 percent, expected both as text and as the 20-40 image.
        setBattery(70, 200);
        String[][] stored = {{"city", "Oslo"}, {"temperature", "-3°"}, {"weather", "Snow"},
                {"realfeel", "-8°"}, {"humidity", "80%"}, {"wind", "NW 5 m/s"},
                {"dressing", "Coat"}};
        for (String[] value : stored) {
            store().putString(value[0], value[1]).commit();
        }
        int[] views = {R.id.address, R.id.temperature, R.id.weather, R.id.realfeel, R.id.humidity,
                R.id.wind, R.id.dressing};
        int priority = Thread.currentThread().getPriority();
        for (int id : placeTwoWidgets()) {
            View widget = widgets.getViewFor(id);
            assertEquals("15:45", text(widget, R.id.time));
            assertEquals("Wednesday, December 16", text(widget, R.id.date));
            // Index 3 is realfeel, whose format adds the prefix.
            for (int i = 0; i < views.length; i++) {
                assertEquals((i == 3 ? "RealFeel " : "") + stored[i][1], text(widget, views[i]));
            }
            assertEquals("35%", text(widget, R.id.battery));
            assertTrue(showsBatteryImage(widget, R.drawable.bg_battery_20_40));
            // Hour hand at 15:45: 3*30 + 45/2 with the half degree dropped, 90 + 22 = 112; minute
            // hand: 45*6 = 270.
            assertTrue(rotation(image(widget, R.id.hourhand)).contains("rotate 112.0"));
            assertTrue(rotation(image(widget, R.id.minutehand)).contains("rotate 270.0"));
        }
        // The broadcast runs on the main thread, which keeps its priority afterwards.
        assertEquals(priority, Thread.currentThread().getPriority());
    }

    @Test
    public void otherActionsDrawNothingAndPausedLauncherPushesNothing() {
        store().putString("city", "Oslo").commit();
        // With the launcher marked paused, the drawing from onUpdate must leave the address blank
        // even though a city is stored; it is marked resumed afterwards so only the action decides
        // what happens next.
        store().putBoolean("launcher_on_stat", false).commit();
        int[] ids = placeTwoWidgets();
        store().putBoolean("launcher_on_stat", true).commit();
        // An unknown action and an intent with no action must both draw nothing.
        app.sendBroadcast(new Intent("other").setClass(app, UpdateReciver.class));
        app.sendBroadcast(new Intent().setClass(app, UpdateReciver.class));
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            assertEquals("", text(widgets.getViewFor(id), R.id.address));
        }
        app.sendBroadcast(new Intent(Constants.UPDATEVIEW_INCOMMON)
                .setClass(app, UpdateReciver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Oslo", text(widgets.getViewFor(ids[1]), R.id.address));
    }

    @Test
    public void tappingWeatherRedrawsWithWhatIsStoredNow() {
        store().putString("city", "Oslo").commit();
        int[] ids = placeTwoWidgets();
        store().putString("city", "Bergen").commit();
        store().putString("weather", "Rain").commit();
        // The click fires the PendingIntent set by loadSimpleWeatherClickInfoToView on one widget,
        // yet both must show the values stored after placement.
        widgets.getViewFor(ids[0]).findViewById(R.id.weather_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            assertEquals("Bergen", text(widgets.getViewFor(id), R.id.address));
            assertEquals("Rain", text(widgets.getViewFor(id), R.id.weather));
        }
    }

    @Test
    public void batteryImageUpperBoundsAreInclusive() {
        // 20 of 100 still picks the 0-20 image, 21 the next one, and 150 percent maps to the top
        // image.
        assertTrue(showsBatteryImage(20, 100, R.drawable.bg_battery_0_20));
        assertTrue(showsBatteryImage(21, 100, R.drawable.bg_battery_20_40));
        assertTrue(showsBatteryImage(150, 100, R.drawable.bg_battery_90_100));
    }

    @Test
    public void hourHandKeepsTwelveAndAddsHalfADegreeAMinute() {
        // At 12:30 the hour stays 12 rather than 0: 12*30 + 30/2 = 375, and the minute hand is
        // 30*6 = 180.
        setClock(17, 12, 30);
        View view = new UpdateReciver().loadTimeImage(
                new RemoteViews(app.getPackageName(), R.layout.full), app).apply(app, null);
        assertTrue(rotation(image(view, R.id.hourhand)).contains("rotate 375.0"));
        assertTrue(rotation(image(view, R.id.minutehand)).contains("rotate 180.0"));
    }
}
