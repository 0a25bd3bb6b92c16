package com.app.videoapplication.api;

import a.x;

import c.m;

public class RetrofitClient {
    private static m retrofit;

    public static m createRetrofit(String baseUrl) {
        a.b.a_2 interceptor = new a.b.a_2();
        interceptor.a(a.b.a_2.a_3.BODY);

        x client = new x.a_2()
                .a(interceptor)
                .a();
        if (retrofit == null) {
            retrofit = new m.a_2()
                    .a(baseUrl)
                    .a(client)
                    .a(c.a.a.a_2.a())
                    .a();
        }
        return retrofit;
    }
}
