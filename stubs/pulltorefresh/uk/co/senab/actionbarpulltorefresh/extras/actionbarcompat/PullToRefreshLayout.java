/*
 * Stand-in for ActionBar-PullToRefresh (not served by any registry here): only the members that
 * the app calls. The gesture and the indicator are support-v4's SwipeRefreshLayout's; a pull
 * starts only while every shown pullable view is at its top.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub's layout is a SwipeRefreshLayout, while the library's PullToRefreshLayout is a
 * FrameLayout that shows its progress in a header over the action bar.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {
    private View[] pullableViews = new View[0];
    // named in full: SwipeRefreshLayout has an OnRefreshListener of its own
    private uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener refreshListener;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public void setPullableViews(View[] views) {
        pullableViews = views;
    }

    public void setRefreshListener(uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public boolean canChildScrollUp() {
        for (View view : pullableViews) {
            if (view != null && view.isShown() && ViewCompat.canScrollVertically(view, -1)) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        // A pull that went far enough leaves SwipeRefreshLayout refreshing: the listener is told
        // at once, without waiting for the indicator's animation.
        if (!wasRefreshing && isRefreshing() && refreshListener != null) refreshListener.onRefreshStarted(this);
        return handled;
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
