// Stand-in for the mobile ads SDK's interstitial: fakes a load and shows a full-screen "Ad" placeholder dialog.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.acz;

public class h {
    private final Context context;
    private final acz state = new acz();

    public h(Context context) {
        this.context = context;
    }

    public void a(String unitId) {
        state.a(unitId);
    }

    public void a(a_2 listener) {
        state.a(listener);
    }

    /** Loads the ad; the listener hears about it later on the main thread. */
    public void a(c_2 request) {
        state.load(request);
    }

    /** Whether the ad is loaded and not yet shown. */
    public boolean a() {
        return state.isLoaded();
    }

    /** Shows the loaded ad; a tap or back closes it, which reports c(). */
    public void b() {
        if (!state.isLoaded()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextSize(48);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#37474F"));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                state.setLoaded(false);
                a_2 listener = state.b();
                if (listener != null) {
                    listener.c();
                }
            }
        });
        dialog.show();
    }
}
