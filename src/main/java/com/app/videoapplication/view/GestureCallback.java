/*
 * Receives the swipe and tap events that SwipeGestureListener reports to its owner.
 */
package com.app.videoapplication.view;

public interface GestureCallback {
	void onVerticalSwipe(float delta, int side);
	void onHorizontalSwipe(boolean right);
	void onSingleTap();
}
