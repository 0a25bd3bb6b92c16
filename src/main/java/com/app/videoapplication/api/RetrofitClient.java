/*
 * Builds a Retrofit instance with Gson conversion over an OkHttp client that logs full request and
 * response bodies, and keeps it in a static field.
 */
package com.app.videoapplication.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit createRetrofit(String baseUrl) {
        okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
        interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        // Only the first call builds the instance; later calls return it with the first baseUrl,
        // whatever they pass.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
