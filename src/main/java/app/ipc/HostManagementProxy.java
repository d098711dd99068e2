/*
 * Client-side binder proxy for a host-management interface. Each method writes the interface
 * descriptor and any arguments into a pooled Parcel, then sends a synchronous transaction with its
 * own code (1, 2, 8 or 10) through the wrapped IBinder. It then checks the reply for a remote
 * exception, reads the result and recycles both parcels. The binder field must be set before any
 * call, and asBinder returns it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public final class HostManagementProxy implements HostManagement {
    /**
     * Every method transacts through this reference, so a null here makes each call throw a
     * NullPointerException.
     */
    public IBinder binder;

    @Override
    public final android.os.IBinder asBinder() {
        return this.binder;
    }
    
    public final String getHostName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.wisemo.host.IHostManagement");
            binder.transact(1, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, so the
            // return value is read only after a successful call.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when the transaction or the reply parsing
            // throws.
            reply.recycle();
            data.recycle();
        }
    }
    
    public final int setNamingMode(boolean enabled) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.wisemo.host.IHostManagement");
            // The flag travels as an int, 1 for true and 0 for false, followed by a second int
            // fixed at zero.
            data.writeInt(enabled ? 1 : 0);
            data.writeInt(0);
            binder.transact(10, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    public final boolean isActive() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.wisemo.host.IHostManagement");
            binder.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero int means true, so a reply of 1 gives true and 0 gives false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final int uploadLogs(ParcelFileDescriptor pfd) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.wisemo.host.IHostManagement");
            // A leading 1 marks a present descriptor and 0 a null one, so the receiver knows
            // whether descriptor data follows.
            if (pfd != null) {
                data.writeInt(1);
                pfd.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(8, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
