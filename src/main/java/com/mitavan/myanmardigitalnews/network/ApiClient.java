package com.mitavan.myanmardigitalnews.network;

import a.x;

import c.m;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    public static m retrofit = null;

    public static <S> S createService(Class<S> serviceClass) {

        if(retrofit == null) {
            x okHttpClient = new x.a_2().b(6L, TimeUnit.MINUTES )
                    .a(6L,TimeUnit.MINUTES )
                    .a(null)
                    .a();
            retrofit = new m.a_2()
                    .a(c.a.a.a_2.a())
                    .a(okHttpClient)
                    .a();
        }

        return retrofit.a(serviceClass);
    }
    public static <S> S createNewsService(Class<S> serviceClass) {

        if(retrofit == null) {
            x okHttpClient = new x.a_2().b(6L, TimeUnit.MINUTES )
                    .a(6L,TimeUnit.MINUTES )
                    .a(null)
                    .a();
            retrofit = new m.a_2()
                    .a("http://www.portal.example/")
                    .a(c.a.a.a_2.a())
                    .a(okHttpClient)
                    .a();
        }

        return retrofit.a(serviceClass);
    }

}
