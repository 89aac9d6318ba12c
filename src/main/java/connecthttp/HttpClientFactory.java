/*
 * Returns a new Apache DefaultHttpClient on each call, with the connect timeout and the socket
 * read timeout both taken from NetworkConfig.timeout.
 */
package connecthttp;

import app.config.NetworkConfig;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the HTTP client the payment SDK sends its requests with.
 */
public final class HttpClientFactory {

    public static DefaultHttpClient createClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // HttpConnectionParams reads the value as milliseconds, and 0 would mean waiting without
        // limit.
        HttpConnectionParams.setConnectionTimeout(params, NetworkConfig.timeout);
        HttpConnectionParams.setSoTimeout(params, NetworkConfig.timeout);
        return client;
    }

    private HttpClientFactory() {
    }
}
