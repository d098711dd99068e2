/*
 * A bound service whose onBind hands every caller the same ServiceBinder, created once per service
 * instance with this service passed in.
 */
package com.almevel.addon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.media.session.ServiceBinder;

public class RemoteServiceMotorola extends Service {

    public final ServiceBinder binder = new ServiceBinder(this);

    @Override
    public final IBinder onBind(Intent intent) { return binder; }
}
