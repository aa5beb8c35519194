/*
 * Exercises the promotion list against the StubServer. It covers the loading dialog, both row
 * layouts, row recycling, the category filter in the options menu, pull-to-refresh, opening the
 * pager and a server that is down. Each test starts MainActivity fresh and runs the main looper
 * until the list has rows. The expected texts come from the server's promotions.
 */
package dagc.parfumlider.controller;

import static dagc.parfumlider.AppTestSupport.idleUntil;
import static dagc.parfumlider.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dagc.parfumlider.AppTestSupport;
import dagc.parfumlider.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class PromotionListFragmentTest {

    MainActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        // startServer keeps a server that is already running, so every test sees the same data
        // unless it stops the server.
        AppTestSupport.startServer();
    }

    /**
     * The list belongs to whichever ListFragment fills the container, which is the promotion list
     * at start.
     */
    private ActivityController<MainActivity> startAndLoad() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.startMain();
        activity = controller.get();
        list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        idleUntil(() -> list.getChildCount() > 0);
        return controller;
    }

    /**
     * Builds every row through the adapter instead of reading the ListView's children, so rows
     * outside the visible area count too.
     */
    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.textViewPromoName)).getText().toString());
        }
        return names;
    }

    @Test
    public void listLoadsBehindProgressDialogAndShowsBothRowLayouts() throws Exception {
        activity = AppTestSupport.startMain().get();
        // The progress dialog is already showing when setup returns, before any reply has arrived.
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Загрузка акций", ((TextView) progress.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        idleUntil(() -> list.getChildCount() > 0 && !progress.isShowing());

        View priced = list.getChildAt(0);
        // Row 0's price is split into a whole part and a ".50" decimal part, shown in separate
        // views.
        assertEquals("12", ((TextView) priced.findViewById(R.id.textViewPriceValue)).getText().toString());
        assertEquals(".50", ((TextView) priced.findViewById(R.id.textViewPriceDoubleValue)).getText().toString());
        assertEquals("за шт.", ((TextView) priced.findViewById(R.id.textViewPriceVariant)).getText().toString());
        assertEquals("20,00", ((TextView) priced.findViewById(R.id.textViewPriceCount)).getText().toString());
        assertEquals("-37%", ((TextView) priced.findViewById(R.id.textViewDiscount)).getText().toString());
        assertEquals(View.VISIBLE, priced.findViewById(R.id.textViewSale).getVisibility());
        assertEquals("Срок акции: 01.12.26 - 31.12.26", ((TextView) priced.findViewById(R.id.textViewPromoPeriod)).getText().toString());

        // category 0 without a price: no "new" label; category 1: the label shows
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.textViewNew).getVisibility());
        View fresh = list.getChildAt(2);
        assertEquals("Новый аромат", ((TextView) fresh.findViewById(R.id.textViewPromoName)).getText().toString());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.textViewNew).getVisibility());
        // the logo arrives from the server through Picasso
        idleUntil(() -> ((ImageView) priced.findViewById(R.id.imageViewPromo)).getDrawable() != null);
    }

    @Test
    public void recycledPricedRowShowsOnlyItsOwnPriceAndDiscount() throws Exception {
        startAndLoad();
        // Row 0's view is passed as convertView for row 3. The adapter must therefore clear the
        // decimal part, discount, stroke and triangle, which row 3 does not have.
        View row = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
        assertEquals(List.of("450", "за уп.", "Новая серия помад", "Срок акции: 10.12.26 - 31.01.27", "Десять новых оттенков"), texts(row));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageViewStroke).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageViewTriangle).getVisibility());
    }

    @Test
    public void rotationWhileLoadingKeepsProgressInShownActivity() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.startMain();
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Rotation happens before the first reply, while the dialog is still up.
        AppTestSupport.rotate(controller);
        // The dialog must belong to the activity that controller.get returns after rotation, not
        // to the one that was destroyed.
        assertSame(controller.get(), AppTestSupport.activityOf(progress));
        activity = controller.get();
        list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        // The load started before rotation must still fill the new list and hide that same dialog.
        idleUntil(() -> list.getChildCount() > 0 && !progress.isShowing());
    }

    @Test
    public void filterShowsOneCategoryAndNewsShowsAll() throws Exception {
        startAndLoad();
        // The filter spinner is the action view of a menu item, reached through the shadow's
        // options menu.
        Spinner filter = (Spinner) shadowOf(activity).getOptionsMenu().findItem(R.id.context_menu_filter).getActionView();
        assertEquals("Новинки", filter.getAdapter().getItem(2).toString());

        // Position 2, "Новинки", narrows the list to the two rows named below, and position 0
        // brings all five back. The count changes only after the looper runs, hence the waits.
        filter.setSelection(2);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("Новый аромат", "Новая серия помад"), rowNames());

        filter.setSelection(0);
        idleUntil(() -> list.getAdapter().getCount() == 5);
    }

    /**
     * Sends a down near the top, then twenty moves 30 px apart down to y=600 with matching event
     * times, then an up. This makes the gesture long enough to start a refresh.
     */
    private PullToRefreshLayout pull() {
        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The fragment's root view holds the PullToRefreshLayout as its first child.
        PullToRefreshLayout layout = (PullToRefreshLayout) root.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        return layout;
    }

    @Test
    public void pullReloadsAndStopsIndicatorOnSuccessAndFailure() throws Exception {
        startAndLoad();
        // Requests made before the pull are counted, so the first new one can be checked.
        int before = AppTestSupport.server.requests.size();
        PullToRefreshLayout layout = pull();
        assertTrue(layout.isRefreshing());
        idleUntil(() -> !layout.isRefreshing());
        // The pull must send a fresh "/promotions" request and keep all five rows.
        assertEquals("/promotions", AppTestSupport.server.requests.get(before));
        assertEquals(5, list.getAdapter().getCount());

        // With the server gone the reload fails, and the indicator must still stop.
        AppTestSupport.stopServer();
        pull();
        assertTrue(layout.isRefreshing());
        idleUntil(() -> !layout.isRefreshing());
    }

    @Test
    public void tapOpensPagerAtPromotionSurvivesRotationAndBackReturns() throws Exception {
        ActivityController<MainActivity> controller = startAndLoad();
        // Tapping row 2 replaces the list with the pager at that index.
        list.performItemClick(list.getChildAt(2), 2, 2);
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewPager pager = (ViewPager) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(2, pager.getCurrentItem());
        idleUntil(() -> texts(pager).contains("Новый аромат"));

        // The retained pager fragment comes back after recreate. Back then returns to the list,
        // which needs the pager to have been put on the back stack.
        activity = controller.recreate().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PromotionDetailPagerFragment);
        activity.onBackPressed();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PromotionListFragment);
    }

    @Test
    public void serverDownAtStartShowsEmptyText() throws Exception {
        // Stopped before start, so the very first load fails.
        AppTestSupport.stopServer();
        activity = AppTestSupport.startMain().get();
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        idleUntil(() -> !progress.isShowing());
        // A failed first load leaves no rows and dismisses the dialog, and the ListView's empty
        // view carries the error text instead.
        assertEquals(0, list.getAdapter().getCount());
        TextView empty = (TextView) list.getEmptyView();
        assertTrue(empty.isShown());
        assertEquals("Данные не доступны в данный момент", empty.getText().toString());
        assertFalse(progress.isShowing());
    }
}
