/*
 * Implements all four ConnectStateListener callbacks as empty methods. A subclass can override
 * only the events it needs and leave the rest doing nothing.
 */
package solvelor;

import errors.ErrorCodes;

import com.mobile.connect.provider.ProviderTransaction;

public class ConnectStateAdapter implements ConnectStateListener {


    @Override
    public void onConnected(ProviderTransaction uri, ErrorCodes statusCode) {

    }

    @Override
    public void onDisconnected(ProviderTransaction uri) {

    }

    @Override
    public void onReconnected(ProviderTransaction uri, ErrorCodes statusCode) {

    }

    @Override
    public void onFailed(ProviderTransaction uri) {

    }

}
