package solvelor;

import com.mobile.connect.provider.ProviderTransaction;

public interface ConnectListener {

    /**
     * Single callback for peer events, given a string and a ProviderTransaction value.
     */
    void onPeerEvent(final String wv1, final ProviderTransaction url1);

}
