package com.app.videoapplication.api;

import a.ab;

import c.b.k;
import c.b.o;

import com.google.a.m;

public interface VideoApi {

    @k(a = "Content-Type: application/json; charset=utf-8")
    @o(a = "v2/videos/view/count")
    c.b_2<String> getViewCount(@c.b.a_2 ab body);

    @k(a = "Content-Type: application/json; charset=utf-8")
    @o(a = "v3/videos/withCount")
    c.b_2<String> getVideosWithCount(@c.b.a_2 ab body);

    @k(a = "Content-Type: application/json; charset=utf-8")
    @o(a = "v2/visit/point")
    c.b_2<String> postVisitPoint(@c.b.a_2 ab body);

    @k(a = "Content-Type: application/json; charset=utf-8")
    @o(a = "v1/exception/offer")
    c.b_2<m> postExceptionOffer(@c.b.a_2 ab body);
}
