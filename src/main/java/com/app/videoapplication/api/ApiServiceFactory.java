/*
 * Builds the VideoApi Retrofit service. It first decrypts Utils.BaseURL() with the key from
 * AppKeyProvider and keeps the decrypted result in the static baseUrl.
 */
package com.app.videoapplication.api;

import android.content.Context;

import com.app.videoapplication.help.AppKeyProvider;
import com.app.videoapplication.help.CryptoHelper;

import fc.info.appdata.Utils;

public class ApiServiceFactory {
    public static String baseUrl;

    public static VideoApi createService(Context mContext) {
        baseUrl = decryptBaseUrl(Utils.BaseURL(), mContext);
        return RetrofitClient.createRetrofit(baseUrl).create(VideoApi.class);
    }

    public static String decryptBaseUrl(String BaseURL, Context mContext) {
        String decrypted=null;
        try {
            AppKeyProvider appKeyProvider = new AppKeyProvider(mContext);
            String KEY = appKeyProvider.getKey();
            decrypted = CryptoHelper.decrypt( KEY, BaseURL);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Stays null if getting the key or decrypting throws; the exception is only printed.
        return decrypted;
    }

}
