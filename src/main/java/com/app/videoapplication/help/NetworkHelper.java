/*
 * Keeps the context it is given and asks the connectivity service afresh on each call; no result
 * is stored between calls.
 */
package com.app.videoapplication.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    private Context context;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    /**
     * True while the connectivity service reports a connected active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null answer means no active network, so the check short-circuits to false before
        // isConnected is reached.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
