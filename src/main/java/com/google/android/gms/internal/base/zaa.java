/*
 * Client side of a Binder interface that holds the remote IBinder and the interface descriptor.
 * zaa() starts a request parcel with the descriptor token. zac sends it and waits, rethrowing any
 * remote exception. zad sends it one-way with no reply, and zab waits and returns the reply.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    private final String zab;
    private final IBinder zaa;

    protected zaa(IBinder binder, String descriptor) {
        this.zaa = binder;
        this.zab = descriptor;
    }

    public final IBinder asBinder() {
        return this.zaa;
    }

    protected final Parcel zaa() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.zab);
        return parcel;
    }

    protected final void zac(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            zaa.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    protected final void zad(int code, Parcel parcel) throws RemoteException {
        try {
            zaa.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The caller owns the returned reply and must recycle it; the request parcel is recycled in
     * every case.
     */
    protected final Parcel zab(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            zaa.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException runtimeException) {
            reply.recycle();
            throw runtimeException;
        } finally {
            parcel.recycle();
        }
    }
}
