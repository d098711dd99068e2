/*
 * Stand-in for the remote-control host program, which serves com.wisemo.host.IHostManagement on a
 * real device. A plain Binder (it never attaches an interface, so clients go through their proxy)
 * that checks the interface token, answers the calls this app makes and records each code.
 */
package com.wisemo.host;

import android.os.Binder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HostManagementStandIn extends Binder {
    public static final String DESCRIPTOR = "com.wisemo.host.IHostManagement";
    public final String hostName;
    public final List<Integer> codes = new ArrayList<>();
    public boolean namingMode;

    public HostManagementStandIn(String hostName) {
        this.hostName = hostName;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        codes.add(code);
        int result = 0;
        switch (code) {
            case 1:
                reply.writeNoException();
                reply.writeString(hostName);
                return true;
            case 2:
                result = 1;
                break;
            case 3:
            case 9:
                break;
            case 4:
                data.readInt();
                break;
            case 8:
                // The log arrives as a file descriptor after the marker 1; the stand-in only takes it.
                if (data.readInt() == 1) {
                    try {
                        ParcelFileDescriptor.CREATOR.createFromParcel(data).close();
                    } catch (IOException e) {
                        result = 1;
                    }
                }
                break;
            case 10:
                namingMode = data.readInt() != 0;
                data.readInt();
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        reply.writeInt(result);
        return true;
    }
}
