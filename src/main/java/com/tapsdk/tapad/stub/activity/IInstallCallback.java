/*
 * A one-method binder interface that reports whether an install finished. Stub is the receiving
 * side: it registers itself under the descriptor and handles the one transaction code by checking
 * the interface token, reading the boolean as an int and calling onInstallResult. Proxy is the
 * sending side: it writes the token and the value, makes a blocking transact, and rethrows any
 * exception the other side wrote into the reply.
 */
package com.tapsdk.tapad.stub.activity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The install result across processes, written by hand in the form that AIDL generates.
 */
public interface IInstallCallback extends IInterface {

    void onInstallResult(boolean installed) throws RemoteException;

    abstract class Stub extends Binder implements IInstallCallback {

        /**
         * Both sides must use this exact string; enforceInterface rejects a parcel whose token
         * differs.
         */
        static final String DESCRIPTOR = "com.tapsdk.tapad.stub.activity.IInstallCallback";
        /**
         * The first code available for user transactions; proxy and stub must agree on it.
         */
        static final int TRANSACTION_onInstallResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Lets queryLocalInterface find this object in the same process, so local callers get
            // it directly instead of through a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onInstallResult) {
                // Other codes, including the system's own interface requests, go to Binder's
                // default handling.
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Any nonzero int reads as true, matching the proxy's 1 for true and 0 for false.
            onInstallResult(data.readInt() != 0);
            // Marks the reply as successful so the proxy's readException returns normally.
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IInstallCallback {

            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInstallResult(boolean installed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(installed ? 1 : 0);
                    // Flags 0 makes the call wait for the reply, which is why readException can
                    // check it right after.
                    remote.transact(TRANSACTION_onInstallResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
