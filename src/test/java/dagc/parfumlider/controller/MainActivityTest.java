/*
 * Drives the drawer menu the way a user would. It checks which fragment fills R.id.container,
 * which entry is checked and the title. It then recreates the activity to see all three come back.
 */
package dagc.parfumlider.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import dagc.parfumlider.AppTestSupport;
import dagc.parfumlider.R;
import dagc.parfumlider.model.NavItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Exactly one entry, the one at position, must be checked.
     */
    private static void assertChecked(ListView menu, int position) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            assertEquals(i == position, ((NavItem) menu.getAdapter().getItem(i)).checked);
        }
    }

    @Test
    public void opensOnPromotionsAndSideMenuSwitchesScreens() throws Exception {
        AppTestSupport.startServer();
        ActivityController<MainActivity> controller = AppTestSupport.startMain();
        MainActivity activity = controller.get();
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PromotionListFragment);
        assertChecked(menu, 0);

        // performItemClick reaches selectItem, whose commit is only queued, so
        // executePendingTransactions runs it before the container is looked up.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShoppingListFragment);
        assertChecked(menu, 1);
        assertEquals("Список покупок", activity.getActionBar().getTitle().toString());

        menu.performItemClick(menu.getChildAt(2), 2, 2);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WishFragment);
        assertChecked(menu, 2);

        // a configuration change keeps the screen, its entry checked and its title
        activity = controller.recreate().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WishFragment);
        assertChecked((ListView) activity.findViewById(R.id.left_drawer), 2);
        assertEquals("Пожелания", activity.getActionBar().getTitle().toString());
    }
}
