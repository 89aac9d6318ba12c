package com.google.android.gms.maps;

import android.os.RemoteException;

/**
 * Wraps the remote object passed to the binder callback and hands it to the listener.
 */
final class a0_2 extends com.google.android.gms.maps.internal.d0_2 {
    /**
     * Only the delegate is kept, and every callback goes to it.
     */
    private final g_2 i;

    a0_2(m_2.a_2 owner, g_2 delegate) {
        this.i = delegate;
    }

    @Override
    public final void C5(com.google.android.gms.maps.internal.b_2 remote) throws RemoteException {
        // Each callback wraps the remote object in a new instance before the listener runs.
        this.i.a(new c_2(remote));
    }
}
