/*
 * A ResultReceiver built with a null Handler that ignores every result; its protected constructor
 * limits creation to this package and subclasses.
 */
package com.almevel.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class McConfigResultReceiver extends ResultReceiver {
    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {}
    protected McConfigResultReceiver() { super((Handler)null); }
}
