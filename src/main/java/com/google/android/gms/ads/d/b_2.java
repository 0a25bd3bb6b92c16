package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.internal.acz;
import com.google.android.gms.internal.are;
import com.google.android.gms.internal.ju;

@are
public final class b_2 extends ViewGroup {
    private acz a;

    public final com.google.android.gms.ads.a_2 getAdListener() {
        return this.a.b();
    }

    public final d_2 getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    // Centers the single child inside this view.
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    // Takes the child's size, or the ad size when there is no visible child.
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        View childAt = getChildAt(0);
        int height;
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        } else {
            d_2 adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                ju.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            } else {
                height = 0;
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(com.google.android.gms.ads.a_2 listener) {
        this.a.a(listener);
    }

    public final void setAdSize(d_2 adSize) {
        this.a.a(new d_2[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    protected b_2() {
        super(null);
    }
}
