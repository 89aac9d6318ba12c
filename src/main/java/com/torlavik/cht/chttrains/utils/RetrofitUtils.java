/*
 * Builds one Retrofit instance for IConfig.sysdomain the first time it is requested and caches it
 * in a static field. The instance uses Gson conversion, RxJava2 call adapters and an OkHttp client
 * that logs full bodies and has 10-second timeouts. getInstance must run before anything uses the
 * field, including create.
 */
package com.torlavik.cht.chttrains.utils;

import android.content.Context;
import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.torlavik.cht.chttrains.config.IConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * Number of seconds used for both the read timeout and the connect timeout.
     */
    private static final int DEAFULT_TIME = 10;

    private static final int RETRY_TIMES = 1;

    protected static Retrofit retrofit;


    /**
     * Delegates to the cached instance, so it needs getInstance to have run first; otherwise
     * retrofit is null.
     */
    private static <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Only the first call builds the instance, so the base URL and client fixed then are reused
     * for every later call.
     */
    public static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            OkHttpClient okHttpClient = getOkHttpClient(context);
            retrofit = new Retrofit.Builder()
                    .baseUrl(IConfig.sysdomain)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }


    private  static OkHttpClient getOkHttpClient(Context context) {

        // BODY level logs the headers and the full request and response bodies of every call to
        // logcat.
        HttpLoggingInterceptor.Level level  = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("djd","OkHttp====Message:"+message);
            }
        });
        loggingInterceptor.setLevel(level);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(loggingInterceptor);
        httpClient.readTimeout(DEAFULT_TIME, TimeUnit.SECONDS);
        httpClient.connectTimeout(DEAFULT_TIME, TimeUnit.SECONDS);
        return httpClient.build();
    }


}
