package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that sends Binder calls to a remote object. Every request parcel starts with
 * the interface token from the constructor.
 */
public class zaa implements IInterface {
    private final String b;
    private final IBinder a;

    protected zaa(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    public final IBinder asBinder() {
        return this.a;
    }

    /**
     * The token must be written first, because the receiving side checks it before reading any
     * arguments.
     */
    protected final Parcel j0() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.b);
        return parcel;
    }

    /**
     * Two-way call: readException rethrows any error the remote side reported. Both parcels are
     * recycled on every path.
     */
    protected final void I0(int code, Parcel parcel) throws RemoteException {
        Parcel parcel2 = Parcel.obtain();
        try {
            a.transact(code, parcel, parcel2, 0);
            parcel2.readException();
        } finally {
            parcel.recycle();
            parcel2.recycle();
        }
    }

    /**
     * Flag 1 makes the call one-way, so there is no reply parcel. The request parcel is always
     * recycled.
     */
    protected final void k2(int code, Parcel parcel) throws RemoteException {
        try {
            a.transact(code, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The caller owns the returned reply and must recycle it. On failure the reply is recycled
     * before the exception is rethrown.
     */
    protected final Parcel C0(int code, Parcel parcel) throws RemoteException {
        Parcel parcel2 = Parcel.obtain();
        try {
            a.transact(code, parcel, parcel2, 0);
            parcel2.readException();
            return parcel2;
        } catch (RuntimeException runtimeException) {
            parcel2.recycle();
            throw runtimeException;
        } finally {
            parcel.recycle();
        }
    }
}
