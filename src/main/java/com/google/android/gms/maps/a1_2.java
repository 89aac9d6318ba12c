/*
 * Receives a LatLng through the b0 callback and passes it unchanged to the held c_2.p_2 listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class a1_2 extends com.google.android.gms.maps.internal.b0_2 {

    private final c_2.p_2 i;

    a1_2(c_2 owner, c_2.p_2 delegate) {
        this.i = delegate;
    }

    @Override
    public final void b0(LatLng latLng) {
        i.b0(latLng);
    }

}
