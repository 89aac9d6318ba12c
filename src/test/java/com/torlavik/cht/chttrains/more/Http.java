/*
 * Sends raw HTTP requests to the server named by the chttrains.server system property and returns
 * the body as UTF-8 text. Tests use it to seed data before the screens under test read it.
 */
package com.torlavik.cht.chttrains.more;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test data for the back-end stand-in, sent the way the app's other screens would send it. */
final class Http {
    /**
     * Only static helpers, so no instances.
     */
    private Http() {
    }

    static String get(String path) throws Exception {
        return send(path, null);
    }

    static String post(String path, String json) throws Exception {
        return send(path, json);
    }

    /**
     * A null body leaves the connection as a GET. A body sets doOutput, which makes
     * HttpURLConnection send a POST with JSON. The path is appended directly to the property, so
     * it carries no leading slash, and the property must end with one.
     */
    private static String send(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("chttrains.server") + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException for an error status, so a failed request fails the
        // calling test instead of returning an error page.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
