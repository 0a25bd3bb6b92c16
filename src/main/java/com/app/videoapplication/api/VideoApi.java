/*
 * Declares the POST endpoints called against the decrypted base URL. Each one takes a caller-built
 * RequestBody and sends a UTF-8 JSON content-type header.
 */
package com.app.videoapplication.api;

import okhttp3.RequestBody;

import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;

public interface VideoApi {

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("v2/videos/view/count")
    retrofit2.Call<String> getViewCount(@retrofit2.http.Body RequestBody body);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("v3/videos/withCount")
    retrofit2.Call<String> getVideosWithCount(@retrofit2.http.Body RequestBody body);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("v2/visit/point")
    retrofit2.Call<String> postVisitPoint(@retrofit2.http.Body RequestBody body);

    /**
     * The other endpoints return the raw body as a String, while this one has Gson parse the reply
     * into a JsonObject.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("v1/exception/offer")
    retrofit2.Call<JsonObject> postExceptionOffer(@retrofit2.http.Body RequestBody body);
}
