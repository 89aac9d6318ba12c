package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.internal.e1_2;

/**
 * Wraps the remote object passed to the binder callback and hands it to the listener.
 */
final class b0_2 extends e1_2 {
    private final h_2 i;

    b0_2(n_2.a_2 owner, h_2 delegate) {
        this.i = delegate;
    }

    @Override
    public final void Q3(com.google.android.gms.maps.internal.g_2 remote) throws RemoteException {
        // Each callback wraps the remote object in a new instance before handing it to the
        // listener.
        this.i.a(new k_2(remote));
    }
}
