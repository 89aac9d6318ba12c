/*
 * Retrofit interface: sendMsgText posts a JSON body to api/trainsmsg and emits the raw response as
 * a String, and getMsgList sends an idlist query and emits a MessageEntity.
 */
package com.torlavik.cht.chttrains.model;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IApiModel {

    @Headers({ "Content-type:application/json;charset=UTF-8"})
    @POST("api/trainsmsg")
    Observable<String> sendMsgText(@Body RequestBody requestBody);

    @GET("api/trains/getsuglist")
    Observable<MessageEntity> getMsgList(@Query("idlist") String s);

}
