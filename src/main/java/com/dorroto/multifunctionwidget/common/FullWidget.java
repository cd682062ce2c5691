/*
 * Turns each system widget update into one UPDATEVIEW_INCOMMON broadcast and leaves the drawing to
 * its receiver; the given manager and ids go unused.
 */
package com.dorroto.multifunctionwidget.common;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.dorroto.multifunctionwidget.utils.Constants;

/** The large dial on the home screen; UpdateReciver draws it. */
public class FullWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // setPackage delivers the broadcast only inside this app.
        context.sendBroadcast(new Intent(Constants.UPDATEVIEW_INCOMMON)
                .setPackage(context.getPackageName()));
    }
}
