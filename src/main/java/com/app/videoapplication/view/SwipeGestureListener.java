/*
 * Turns GestureDetector callbacks into GestureCallback events: taps pass straight through, and
 * drags measured from the first touch become horizontal seek steps or vertical swipes on the left
 * or right edge.
 */
package com.app.videoapplication.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private Context context;
	private GestureCallback listener;

	public SwipeGestureListener(Context context, GestureCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Reads the default display's pixel metrics; onScroll() calls these on each event.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Start minus current, so x is negative for a rightward drag and y positive for an upward
		// one; 60 px of travel is needed. Vertical deltas are a fraction of screen height, so 480
		// px up on 1920 gives 0.25, and on a 1080 px width only x below 216 or above 864 counts.
		float x = e1.getRawX() - e2.getRawX();
		float y = e1.getRawY() - e2.getRawY();

		// Determine if it is a horizontal or vertical swipe
		if(Math.abs(x) > Math.abs(y)) {
			if(Math.abs(x) > 60) {
				listener.onHorizontalSwipe(x < 0);
			}
		} else {
			if(Math.abs(y) > 60) {

				if(e1.getX() < getScreenWidth(context) * 1d / 5) {
					listener.onVerticalSwipe(y / getScreenHeight(context), 1);
				} else if(e1.getX() > getScreenWidth(context) * 4d / 5) {
					listener.onVerticalSwipe(y / getScreenHeight(context), 2);
				}
			}

		}

		return true;
	}



	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		listener.onSingleTap();
		return true;
	}
}
