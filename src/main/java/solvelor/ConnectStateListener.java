package solvelor;

import errors.ErrorCodes;

import com.mobile.connect.provider.b_2;

/**
 * Connection lifecycle callbacks; connect and reconnect also report an ErrorCodes status.
 */
public interface ConnectStateListener {

    void onConnected(b_2 uri, ErrorCodes statusCode);

    void onDisconnected(b_2 uri);

    void onReconnected(b_2 uri, ErrorCodes statusCode);

    void onFailed(b_2 uri);

}
