/*
 * Builds and sends one OkHttp request on a process-wide client, then hands the outcome back to the
 * main thread. The chain methods only fill fields. start or upload reads them, newRequest adds the
 * stored headers and the session cookie, and send enqueues the call. A reply is read in full on
 * OkHttp's thread, then the session listener and the success listener run in that order inside one
 * main-thread task, while every failure path goes through fail. upload replaces the success and
 * fail listeners with ones that forward to its own listener.
 */
package com.torlavik.cht.chttrains.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.torlavik.cht.chttrains.utils.http.contract.YFailListener;
import com.torlavik.cht.chttrains.utils.http.contract.YHttpListener;
import com.torlavik.cht.chttrains.utils.http.contract.YSessionListener;
import com.torlavik.cht.chttrains.utils.http.contract.YSuccessListener;
import com.torlavik.cht.chttrains.utils.http.model.Upload;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One asynchronous HTTP request, built in a chain: YHttp.create().url(..).method(..)...start().
 * The listeners run on the main thread. The session travels as the cookie .TBAdventureWorks: sent
 * when setSessionId was given one, and reported to the session listener when a reply sets it.
 */
public class YHttp {

    public static final String SESSION_COOKIE = ".TBAdventureWorks";
    /** What the fail listener gets when the server does not answer in time. */
    public static final String TIMEOUT = "网络连接超时";

    /**
     * Shared by every YHttp, so all requests use one connection pool; a connect over 15 s or a
     * read gap over 30 s ends in onFailure with a SocketTimeoutException, which is reported as
     * TIMEOUT.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Posting here is how every listener ends up on the main thread, whatever thread OkHttp
     * answers on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;
    /**
     * Defaults that start uses when the chain leaves them unset: a GET with a JSON content type,
     * an empty body and no session cookie.
     */
    private String method = "GET";
    private String contentType = "application/json";
    private String body = "";
    private String sessionId = "";
    /**
     * Insertion order is kept, so headers go out in the order addRequestProperty was called; a
     * repeated key keeps only its last value.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();
    private YSuccessListener successListener;
    private YFailListener failListener;
    private YSessionListener sessionListener;

    public static YHttp create() {
        return new YHttp();
    }

    public YHttp url(String url) {
        this.url = url;
        return this;
    }

    public YHttp method(String method) {
        this.method = method;
        return this;
    }

    public YHttp setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public YHttp body(String body) {
        // null is stored as the empty string, so start can call getBytes without a null check.
        this.body = body == null ? "" : body;
        return this;
    }

    public YHttp setSessionId(String sessionId) {
        // null and the empty string both mean that newRequest adds no Cookie header.
        this.sessionId = sessionId == null ? "" : sessionId;
        return this;
    }

    public YHttp addRequestProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public YHttp setSuccessListener(YSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public YHttp setFailListener(YFailListener listener) {
        this.failListener = listener;
        return this;
    }

    public YHttp setSessionListener(YSessionListener listener) {
        this.sessionListener = listener;
        return this;
    }

    /**
     * Any method other than GET, case ignored, gets the body, and an empty one becomes a
     * zero-length body; GET goes without one. The method is upper-cased before OkHttp sees it, so
     * method("post") sends POST.
     */
    public void start() {
        RequestBody requestBody = null;
        if (!"GET".equalsIgnoreCase(method)) {
            requestBody = RequestBody.create(body.getBytes(StandardCharsets.UTF_8), MediaType.parse(contentType));
        }
        send(newRequest(url).method(method.toUpperCase(), requestBody).build());
    }

    /**
     * POSTs the files as multipart/form-data, each under its part name; a non-empty filetype goes
     * along as the form field "ftype".
     */
    public void upload(String actionUrl, String filetype, List<Upload> files, final YHttpListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null or empty filetype adds no ftype field at all rather than an empty one.
        if (filetype != null && !filetype.isEmpty()) {
            builder.addFormDataPart("ftype", filetype);
        }
        // Each part carries the file's own name as its filename and the raw file bytes; files must
        // not be null, and an empty list sends a form with at most the ftype field.
        for (Upload upload : files) {
            builder.addFormDataPart(upload.getName(), upload.getFile().getName(),
                    RequestBody.create(upload.getFile(), MediaType.parse("application/octet-stream")));
        }
        // These overwrite any listeners set through the chain, so a later start on this instance
        // would also report to listener; the session listener is left as it was.
        successListener = new YSuccessListener() {
            @Override
            public void success(byte[] bytes, String result) {
                listener.success(bytes, result);
            }
        };
        failListener = new YFailListener() {
            @Override
            public void fail(String errmsg) {
                listener.fail(errmsg);
            }
        };
        // Headers and the session cookie still come from newRequest, so setSessionId and
        // addRequestProperty apply to uploads too.
        send(newRequest(actionUrl).post(builder.build()).build());
    }

    private Request.Builder newRequest(String address) {
        Request.Builder builder = new Request.Builder().url(address);
        // header() replaces earlier values of the same name, so a Cookie given as a property is
        // overwritten when a session id is set.
        for (Map.Entry<String, String> property : properties.entrySet()) {
            builder.header(property.getKey(), property.getValue());
        }
        if (!sessionId.isEmpty()) {
            builder.header("Cookie", SESSION_COOKIE + "=" + sessionId);
        }
        return builder;
    }

    private void send(Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; a timeout becomes the fixed TIMEOUT text and any other
                // error its message, or "null" when the exception has none.
                fail(e instanceof SocketTimeoutException ? TIMEOUT : String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the response on every path, including the early
                // return for an error status.
                try (Response r = response) {
                    // The whole body is read before the status check, so an error reply's body is
                    // read but never passed on.
                    final byte[] bytes = r.body().bytes();
                    final String session = readSession(r);
                    if (!r.isSuccessful()) {
                        // Any non-2xx status is a failure: a 404 reply reports "HTTP 404", and a
                        // session cookie in that reply is dropped.
                        fail("HTTP " + r.code());
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The session listener runs first and in the same task as the success
                            // listener, so by the time success runs the new id has already been
                            // delivered.
                            if (session != null && sessionListener != null) {
                                sessionListener.sessionId(session);
                            }
                            try {
                                if (successListener != null) {
                                    successListener.success(bytes, new String(bytes, StandardCharsets.UTF_8));
                                }
                            } catch (Exception e) {
                                if (failListener != null) {
                                    failListener.fail(String.valueOf(e.getMessage()));
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // Reading the body can still fail after the status line arrived; that counts
                    // as a failure too.
                    fail(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static String readSession(Response response) {
        for (String cookie : response.headers("Set-Cookie")) {
            // Only the first matching Set-Cookie counts. ".TBAdventureWorks=abc; path=/" gives
            // "abc", a value with no attributes is taken whole, and "…=; expires=…" gives the
            // empty string rather than null.
            if (cookie.startsWith(SESSION_COOKIE + "=")) {
                String value = cookie.substring(SESSION_COOKIE.length() + 1);
                int end = value.indexOf(';');
                return end < 0 ? value : value.substring(0, end);
            }
        }
        // null means the reply did not set the session, and the session listener is not called.
        return null;
    }

    /**
     * Every failure path ends here; the fail listener is read when the task runs on the main
     * thread, so with none set the error is dropped.
     */
    private void fail(final String errmsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failListener != null) {
                    failListener.fail(errmsg);
                }
            }
        });
    }
}
