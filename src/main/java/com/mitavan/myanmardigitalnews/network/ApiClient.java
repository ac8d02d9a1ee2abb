/*
 * Hands out Retrofit service implementations backed by one lazily built, shared Retrofit instance.
 * Both factory methods build the same configuration, so whichever runs first creates the instance
 * and later calls to either method reuse it. The static field is public, and code that assigns it
 * replaces the client for both methods.
 */
package com.mitavan.myanmardigitalnews.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    public static Retrofit retrofit = null;

    public static <S> S createService(Class<S> serviceClass) {

        if(retrofit == null) {
            // Reads and connects may wait up to six minutes, and no HTTP cache is used, so every
            // call goes to the server.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(6L, TimeUnit.MINUTES )
                    .connectTimeout(6L,TimeUnit.MINUTES )
                    .cache(null)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://www.portal.example/")
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        return retrofit.create(serviceClass);
    }
    public static <S> S createNewsService(Class<S> serviceClass) {

        if(retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(6L, TimeUnit.MINUTES )
                    .connectTimeout(6L,TimeUnit.MINUTES )
                    .cache(null)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://www.portal.example/")
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        return retrofit.create(serviceClass);
    }

}
