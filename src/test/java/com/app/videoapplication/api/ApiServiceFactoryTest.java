package com.app.videoapplication.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.app.videoapplication.AppHarness;
import com.app.videoapplication.help.CryptoHelper;
import com.app.videoapplication.help.JsonCipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;
import server.ApiServer;

public class ApiServiceFactoryTest extends AppHarness {
    private VideoApi api;

    @Before
    public void createService() {
        api = ApiServiceFactory.createService(context);
    }

    private RequestBody body(String text) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text);
    }

    /**
     * The answer body is a cipher string; decrypting it with the same key gives the JSON that the
     * checks read.
     */
    private JSONObject call(Call<String> call) throws Exception {
        return new JSONObject(JsonCipher.decrypt(context, call.execute().body()));
    }

    /**
     * Pairs alternate key and value, so sealed("page", 1) adds page=1 next to packageName.
     */
    private RequestBody sealed(Object... pairs) throws Exception {
        JSONObject json = new JSONObject().put("packageName", context.getPackageName());
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return body(JsonCipher.encrypt(context, json.toString()));
    }

    private JSONObject videos(int page, int regId) throws Exception {
        return call(api.getVideosWithCount(sealed("isShowCount", false, "isShowIds", false,
                "isCategory", 0, "page", page, "regId", regId, "uniqueId", "u")));
    }

    @Test
    public void decryptsTheNativeBaseUrlToTheStandIn() {
        assertEquals("http://127.0.0.1:8765/", ApiServiceFactory.baseUrl);
    }

    @Test
    public void videosWithCountPagesTheList() throws Exception {
        // Page 1 holds six videos and page 4 none. Page 0 and a body that is not cipher text both
        // get status false.
        assertEquals(6, videos(1, 0).getJSONArray("videos").length());
        assertEquals(0, videos(4, 0).getJSONArray("videos").length());
        assertFalse(videos(0, 0).getBoolean("status"));
        assertFalse(call(api.getVideosWithCount(body("\"not cipher\""))).getBoolean("status"));
    }

    @Test
    public void viewCountAddsToTheViewsOfTheRegId() throws Exception {
        for (int i = 0; i < 2; i++) {
            assertTrue(call(api.getViewCount(sealed("viewCount", 7, "regId", 31, "uniqueId", "u"))).getBoolean("status"));
        }
        // Two calls of 7 views each give 14 for regId 31, and the video list for that regId
        // reports the same total.
        assertEquals(14, ApiServer.views(31));
        assertEquals(14, videos(1, 31).getInt("watchedVideos"));
        // regId 0 means not registered, so the count is refused.
        assertFalse(call(api.getViewCount(sealed("viewCount", 7, "regId", 0))).getBoolean("status"));
    }

    @Test
    public void visitPointPaysAnOfferOnce() throws Exception {
        Object[] claim = {"regId", 32, "uniqueId", "u", "offerId", 9};
        assertTrue(call(api.postVisitPoint(sealed(claim))).getBoolean("status"));
        assertFalse(call(api.postVisitPoint(sealed(claim))).getBoolean("status"));
    }

    @Test
    public void exceptionOfferIsRecorded() throws Exception {
        String json = "{\"AppPackageName\":\"p\",\"errorCode\":\"7\"}";
        // This endpoint takes plain JSON and answers with a JSON object rather than a cipher
        // string.
        assertTrue(api.postExceptionOffer(body(json)).execute().body().get("status").getAsBoolean());
        assertTrue(ApiServer.EXCEPTION_CODES.contains("7"));
    }

    @Test
    public void cipherRoundTripsAndFailsWithAnotherKey() throws Exception {
        String text = "{\"page\":1}";
        String sealed = JsonCipher.encrypt(context, text);
        assertNotEquals(text, sealed);
        assertEquals(text, JsonCipher.decrypt(context, sealed));
        String other;
        try {
            // Another key must either throw or give different text; the catch turns a failure into
            // null, which also differs from the text.
            other = CryptoHelper.decrypt("0123456789abcdef", sealed);
        } catch (Exception e) {
            other = null;
        }
        assertNotEquals(text, other);
    }
}
