// Stand-in for the mobile ads SDK's banner view: a plain "Ad" placeholder that fakes load, click and return.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.internal.acz;

public class e extends FrameLayout {
    private final acz state = new acz();
    private Application.ActivityLifecycleCallbacks returnWatcher;

    public e(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#37474F"));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap here opens nothing. A real banner opens the ad's destination; this one only drives
        // the listener callbacks in onAdClicked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
    }

    /**
     * Calling this or setAdUnitId a second time just replaces the value here, whereas the real
     * banner throws an IllegalStateException.
     */
    public void setAdSize(d_2 size) {
        state.a(new d_2[]{size});
        requestLayout();
    }

    public void setAdUnitId(String unitId) {
        state.a(unitId);
    }

    public void setAdListener(a_2 listener) {
        state.a(listener);
    }

    /** Loads the ad; the listener hears about it later on the main thread. */
    public void a(c_2 request) {
        // No ad is requested from any service here, unlike the real SDK. acz.load decides the
        // outcome only by whether a unit id was set, so no-fill and network errors never come
        // back.
        state.load(request);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        d_2 size = state.c();
        if (size != null) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(size.b(getContext()), widthMeasureSpec), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(size.a(getContext()), heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A tap on the loaded banner counts as leaving the app for the ad: a() now, c() when the
     * banner's activity is next resumed.
     */
    private void onAdClicked() {
        final Activity host = findActivity(getContext());
        if (!state.isLoaded() || returnWatcher != null || host == null) {
            return;
        }
        final Application app = host.getApplication();
        returnWatcher = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != host) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                returnWatcher = null;
                a_2 listener = state.b();
                if (listener != null) {
                    listener.c();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        app.registerActivityLifecycleCallbacks(returnWatcher);
        a_2 listener = state.b();
        if (listener != null) {
            listener.a();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
