/*
 * Forwards n4 callbacks to the held c_2.q_2 listener.
 */
package com.google.android.gms.maps;

final class c0_2 extends com.google.android.gms.maps.internal.f0_2 {
    private final c_2.q_2 i;

    c0_2(c_2 owner, c_2.q_2 delegate) {
        this.i = delegate;
    }

    @Override
    public final boolean n4(com.google.android.gms.internal.maps.b0_2 remote) {
        // Wraps the remote object in model.q_2 and returns the listener's boolean unchanged.
        return this.i.a(new com.google.android.gms.maps.model.q_2(remote));
    }
}
