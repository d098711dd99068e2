package com.almevel.wisemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ipc.HostManagement;
import app.provisioning.HostServiceConnection;

/**
 * Started with one host-management request; binds the remote-control host and lets
 * HostServiceConnection run the request, stop this service and unbind.
 */
public class McWisemoHostService extends Service {
    // config file path
    public String b;
    // the bound host interface, null while unbound
    public HostManagement d;
    // preferred host name
    public String e;
    // request: 1 host name, 2 to 4 host commands, 5 naming mode, 6 upload logs
    public int f;
    // naming flag for request 5
    public boolean g;
    // log file path for request 6
    public String h;
    // start id of the request
    public int i;
    // true while bound
    public boolean j;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 0 when missing, which matches no request.
        f = intent.getIntExtra("request", 0);
        b = intent.getStringExtra("configFile");
        e = intent.getStringExtra("hostname");
        g = intent.getBooleanExtra("naming", false);
        h = intent.getStringExtra("logFile");
        // This is made empty rather than left null, so request 6 always has a string.
        if (h == null) h = "";
        // Kept so that stopping affects only this request's start, not later ones.
        i = startId;
        j = bindService(new Intent("com.wisemo.host.IHostManagement").setPackage("com.wisemo.host"),
                new HostServiceConnection(this), BIND_AUTO_CREATE);
        // Without a host to bind, the request is dropped at once.
        if (!j) stopSelf(startId);
        // A killed service is not restarted with a null intent, which the reads above could not
        // take.
        return START_NOT_STICKY;
    }
}
