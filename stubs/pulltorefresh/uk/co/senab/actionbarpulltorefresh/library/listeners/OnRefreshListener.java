/*
 * Stand-in for ActionBar-PullToRefresh (not served by any registry here): only the members that
 * the app calls. Called when the user has pulled a pullable view down far enough.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
