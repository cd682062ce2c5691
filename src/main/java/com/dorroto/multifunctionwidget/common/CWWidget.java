package com.dorroto.multifunctionwidget.common;

import android.widget.RemoteViews;

/** A place that shows the widget's views, such as the home screen. */
public interface CWWidget {

    void updateView(RemoteViews view, int appWidgetId) throws CWRemoteException;
}
