/*
 * Callbacks for the life of a connection. Connect and reconnect also pass a status code, while
 * disconnect and failure pass only the transaction.
 */
package solvelor;

import errors.ErrorCodes;

import com.mobile.connect.provider.ProviderTransaction;

public interface ConnectStateListener {

    void onConnected(ProviderTransaction uri, ErrorCodes statusCode);

    void onDisconnected(ProviderTransaction uri);

    void onReconnected(ProviderTransaction uri, ErrorCodes statusCode);

    void onFailed(ProviderTransaction uri);

}
