package com.dorroto.multifunctionwidget.utils;

public class Constants {

    /** Asks UpdateReciver to redraw every placed widget. */
    public static final String UPDATEVIEW_INCOMMON =
            "com.dorroto.multifunctionwidget.action.UPDATEVIEW_INCOMMON";
}
