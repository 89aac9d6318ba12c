package solvelor;

import com.mobile.connect.provider.b_2;

public interface ConnectListener {

    /**
     * Single callback for peer events, given a string and a b_2 value.
     */
    void onPeerEvent(final String wv1, final b_2 url1);

}
