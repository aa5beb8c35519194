/*
 * Drives the shopping list screen of MainActivity under Robolectric against the in-process stub
 * server. Each test may first seed the kept list in the "User" preferences, then opens the screen
 * from the side menu and clicks buttons and dialog items. After each step it waits with idleUntil
 * until the visible rows match what it expects. A row is compared as the list of texts under its
 * view, so an expected row such as ["Бальзам", "1 шт"] checks the name and the count together.
 * open() sets the controller and list fields that rows() and the tests read, so it must run before
 * any row check.
 */
package dagc.parfumlider.controller;

import static dagc.parfumlider.AppTestSupport.idleUntil;
import static dagc.parfumlider.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dagc.parfumlider.AppTestSupport;
import dagc.parfumlider.R;
import dagc.parfumlider.model.ProductCategory;
import dagc.parfumlider.model.ShoppingItem;
import dagc.parfumlider.other.ean.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListFragmentTest {

    /**
     * Replaced on every open(), so after a restart or rotation controller.get() is the activity
     * now shown.
     */
    ActivityController<MainActivity> controller;
    ListView list;

    /**
     * Runs before every test, so a test that needs the server down has to stop it afterwards, as
     * serverDownShowsLoadError does.
     */
    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Seeds the kept list the screen reads when it opens: all items are serialized as one
     * ArrayList under "ShoppingList". commit() writes synchronously, so the value is in place
     * before open(); calling this after open() would not affect the screen already shown.
     */
    private static void keep(ShoppingItem... items) throws IOException {
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("ShoppingList", ObjectSerializer.serialize(new ArrayList<>(Arrays.asList(items)))).commit();
    }

    /** Starts the app and opens the shopping list from the side menu. */
    private ShoppingListFragment open() throws Exception {
        controller = AppTestSupport.startMain();
        MainActivity activity = controller.get();
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 1 of the side menu is the shopping list; the wish form tests use position 2.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        // Runs the fragment transaction at once, so findFragmentById below returns the new
        // shopping list fragment rather than the one shown before.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShoppingListFragment fragment = (ShoppingListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        list = fragment.getListView();
        return fragment;
    }

    private List<List<String>> rows() {
        List<List<String>> rows = new ArrayList<>();
        // Only existing child views are read, so the result holds the rows the ListView has built,
        // in display order.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    private void waitForRows(final List<?> expected) throws InterruptedException {
        // Compares the whole list, so an extra, missing or reordered row keeps the wait going; an
        // empty expected list waits until no rows remain.
        idleUntil(() -> rows().equals(expected));
    }

    private static void waitForTemplates() throws InterruptedException {
        // The tests take "Подарок" at position 1 of the latest alert dialog as the sign that the
        // templates have arrived; clicking before that would hit an unfilled list.
        idleUntil(() -> "Подарок".equals(String.valueOf(ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(1))));
    }

    private static void choose(int position) {
        // Acts on the most recently created alert dialog, so each call clicks the dialog the
        // previous step opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    @Test
    public void addLeafFromCategoryTree() throws Exception {
        final ShoppingListFragment fragment = open();
        // The category picker needs the categories loaded; three top-level categories are
        // expected.
        idleUntil(() -> fragment.productCategoryArrayList.size() == 3);

        controller.get().findViewById(R.id.buttonAdd).performClick();
        // Position 1 of the add dialog leads into the category tree, position 0 to templates.
        // Inside, position 0 is "Уход за волосами" and its position 1 is the leaf "Бальзам", which
        // is added with count 1 and closes the dialog.
        choose(1);
        assertEquals("Уход за волосами", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
        choose(0);
        assertEquals("Бальзам", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1).toString());
        choose(1);
        waitForRows(List.of(List.of("Бальзам", "1 шт")));
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A second add starts again from the top of the tree, not from the category opened last.
        controller.get().findViewById(R.id.buttonAdd).performClick();
        choose(1);
        assertEquals("Уход за волосами", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void addAfterRotationShowsPickerInShownActivity() throws Exception {
        final ShoppingListFragment fragment = open();
        idleUntil(() -> fragment.productCategoryArrayList.size() == 3);
        AppTestSupport.rotate(controller);
        controller.get().findViewById(R.id.buttonAdd).performClick();
        // The picker must belong to the recreated activity, not to the one rotation destroyed.
        assertSame(controller.get(), AppTestSupport.activityOf(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void templateReplacesList() throws Exception {
        // A one-item list that choosing a template must replace rather than extend.
        keep(new ShoppingItem(new ProductCategory(122, "Крем для лица")));
        open();
        waitForRows(List.of(List.of("Крем для лица", "1 шт")));

        controller.get().findViewById(R.id.buttonAdd).performClick();
        choose(0);
        waitForTemplates();
        // Template "Подарок" yields two rows, replacing the seeded cream.
        choose(1);
        waitForRows(List.of(List.of("Туалетная вода", "1 шт"), List.of("Крем для рук", "3 шт")));
    }

    @Test
    public void rowButtonsCountWithinBoundsAndCheck() throws Exception {
        // The counts start at the bounds 1 and 100: minus on 1 and plus on 100 leave both
        // unchanged, while the opposite clicks move them by one, to 2 and 99.
        keep(new ShoppingItem(new ProductCategory(111, "Шампунь")), new ShoppingItem(new ProductCategory(112, "Бальзам"), 100));
        open();
        waitForRows(List.of(List.of("Шампунь", "1 шт"), List.of("Бальзам", "100 шт")));

        list.getChildAt(0).findViewById(R.id.imageButtonMinus).performClick();
        list.getChildAt(1).findViewById(R.id.imageButtonPlus).performClick();
        waitForRows(List.of(List.of("Шампунь", "1 шт"), List.of("Бальзам", "100 шт")));
        list.getChildAt(0).findViewById(R.id.imageButtonPlus).performClick();
        list.getChildAt(1).findViewById(R.id.imageButtonMinus).performClick();
        waitForRows(List.of(List.of("Шампунь", "2 шт"), List.of("Бальзам", "99 шт")));

        // Checking a row strikes its name through and hides both count buttons with INVISIBLE; a
        // second click undoes both.
        list.getChildAt(0).findViewById(R.id.imageButtonViewCheck).performClick();
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.imageButtonPlus).getVisibility() == View.INVISIBLE);
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.textViewNomenclatureName);
        assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imageButtonMinus).getVisibility());

        list.getChildAt(0).findViewById(R.id.imageButtonViewCheck).performClick();
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.imageButtonPlus).getVisibility() == View.VISIBLE);
        name = (TextView) list.getChildAt(0).findViewById(R.id.textViewNomenclatureName);
        assertEquals(0, name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void deleteEmptiesListAfterConfirmation() throws Exception {
        keep(new ShoppingItem(new ProductCategory(111, "Шампунь")));
        open();
        waitForRows(List.of(List.of("Шампунь", "1 шт")));

        // The delete item asks first in a SweetAlertDialog, and the rows empty only after the
        // confirm button is pressed.
        shadowOf(controller.get()).clickMenuItem(R.id.action_delete_list);
        SweetAlertDialog question = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Удалить список?", ((TextView) question.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        question.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitForRows(List.of());
    }

    @Test
    public void listIsKeptAcrossRestarts() throws Exception {
        open();
        controller.get().findViewById(R.id.buttonAdd).performClick();
        // On an empty list, template position 0 gives Шампунь 2 and Бальзам 1; then Бальзам goes
        // to 2 and Шампунь is checked.
        choose(0);
        waitForTemplates();
        choose(0);
        waitForRows(List.of(List.of("Шампунь", "2 шт"), List.of("Бальзам", "1 шт")));
        list.getChildAt(1).findViewById(R.id.imageButtonPlus).performClick();
        list.getChildAt(0).findViewById(R.id.imageButtonViewCheck).performClick();
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.imageButtonPlus).getVisibility() == View.INVISIBLE);

        // Destroying the activity means the next open() builds a new activity and fragment. These
        // can show the changed counts and the check only by reading them back from the kept list.
        controller.pause().stop().destroy();
        open();
        waitForRows(List.of(List.of("Шампунь", "2 шт"), List.of("Бальзам", "2 шт")));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imageButtonPlus).getVisibility());
    }

    @Test
    public void unreadableKeptListOpensEmpty() throws Exception {
        // A value ObjectSerializer cannot read must give an empty list on open.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("ShoppingList", "%not a kept list%").commit();
        open();
        waitForRows(List.of());
    }

    @Test
    public void serverDownShowsLoadError() throws Exception {
        // Stopped before opening, so the loads fail; the error dialog arrives later, hence the
        // wait.
        AppTestSupport.stopServer();
        open();
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && dialog.isShowing() && "Ошибка при загрузке".equals(
                    ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        });
    }
}
