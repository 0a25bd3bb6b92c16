package com.app.videoapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the largest size of the video's aspect ratio that fits the container: a 1920x1080
     * video in a 1080x1920 container gets 1080x607.
     */
    public void adjustSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if ((long) videoWidth * containerHeight > (long) containerWidth * videoHeight) {
            params.width = containerWidth;
            params.height = (int) ((long) containerWidth * videoHeight / videoWidth);
        } else {
            params.width = (int) ((long) containerHeight * videoWidth / videoHeight);
            params.height = containerHeight;
        }
        setLayoutParams(params);
    }
}
