/*
 * Stand-in for ActionBar-PullToRefresh (not served by any registry here): only the members that
 * the app calls. The setup moves the fragment's views into the PullToRefreshLayout and hands the
 * pull on to the listener.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    /**
     * The activity is ignored in this stub; the library's wizard keeps it to place its header view
     * in the activity's window.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private ViewGroup viewGroup;
        private View[] pullableViews;
        private OnRefreshListener listener;

        public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            return this;
        }

        public SetupWizard theseChildrenArePullable(View[] views) {
            pullableViews = views;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            // SwipeRefreshLayout takes one child, so the group's children move into one frame.
            FrameLayout content = new FrameLayout(viewGroup.getContext());
            while (viewGroup.getChildCount() > 0) {
                View child = viewGroup.getChildAt(0);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                viewGroup.removeViewAt(0);
                content.addView(child, params);
            }
            layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (pullableViews != null) layout.setPullableViews(pullableViews);
            layout.setRefreshListener(listener);
        }
    }
}
