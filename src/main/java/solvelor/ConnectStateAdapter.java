package solvelor;

import errors.ErrorCodes;

import com.mobile.connect.provider.b_2;

/**
 * Empty bodies for every callback, so subclasses override only the ones they need.
 */
public class ConnectStateAdapter implements ConnectStateListener {


    @Override
    public void onConnected(b_2 uri, ErrorCodes statusCode) {

    }

    @Override
    public void onDisconnected(b_2 uri) {

    }

    @Override
    public void onReconnected(b_2 uri, ErrorCodes statusCode) {

    }

    @Override
    public void onFailed(b_2 uri) {

    }

}
