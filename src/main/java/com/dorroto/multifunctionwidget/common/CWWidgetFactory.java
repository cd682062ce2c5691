/*
 * Builds one shared factory on first use. Its getCWWidgets returns a single CWWidget backed by the
 * context's AppWidgetManager. That widget pushes a RemoteViews to one app widget id and rethrows
 * any RuntimeException from the manager as the checked CWRemoteException, so callers handle a
 * failed push in one catch.
 */
package com.dorroto.multifunctionwidget.common;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class CWWidgetFactory {

    private static CWWidgetFactory sInstance = null;

    /**
     * Synchronized so that two threads calling at once still create only one instance.
     */
    public static synchronized CWWidgetFactory getInstance() {
        if (sInstance == null) {
            sInstance = new CWWidgetFactory();
        }
        return sInstance;
    }

    /** The widgets to draw on: the home screen's, through the given context's AppWidgetManager. */
    public List<CWWidget> getCWWidgets(Context context) {
        final AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        List<CWWidget> cwWidgetList = new ArrayList<CWWidget>();
        cwWidgetList.add(new CWWidget() {
            @Override
            public void updateView(RemoteViews view, int appWidgetId) throws CWRemoteException {
                try {
                    mAppWidgetManager.updateAppWidget(appWidgetId, view);
                } catch (RuntimeException e) {
                    throw new CWRemoteException(e);
                }
            }
        });
        return cwWidgetList;
    }
}
