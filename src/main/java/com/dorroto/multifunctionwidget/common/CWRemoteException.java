package com.dorroto.multifunctionwidget.common;

/** Thrown when a CWWidget can't hand its views on. */
public class CWRemoteException extends Exception {

    public CWRemoteException(Throwable cause) {
        super(cause);
    }
}
