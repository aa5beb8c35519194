/*
 * Hosts one screen at a time in R.id.container and lets a drawer menu switch between promotions,
 * the shopping list and wishes. The menu's NavItem list records which entry is checked. checkItem
 * updates that and the title, and selectItem also swaps the fragment. navPosition is saved so that
 * a recreated activity checks the same entry again without replacing the restored fragment.
 */
package dagc.parfumlider.controller;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dagc.parfumlider.R;
import dagc.parfumlider.model.NavItem;

import java.util.ArrayList;

/**
 * The start: a side menu switches between promotions, the shopping list and wishes in
 * R.id.container; it opens on the promotions.
 */
public class MainActivity extends FragmentActivity implements PromotionListFragment.OnFragmentInteractionListener,
        ShoppingListFragment.OnFragmentInteractionListener, WishFragment.OnFragmentInteractionListener {

    /**
     * Bundle key under which onSaveInstanceState keeps navPosition.
     */
    private static final String NAV_POSITION = "navPosition";

    DrawerLayout drawerLayout;
    /**
     * Index of the checked menu entry: 0 is promotions, 1 the shopping list and 2 wishes.
     */
    int navPosition;
    ArrayList<NavItem> navItems = new ArrayList<>();
    ArrayAdapter<NavItem> navAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens call ApiManager from their onCreate, which super.onCreate may already run.
        ApiManager.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navItems.add(new NavItem("Акции", R.drawable.nav_icon, R.drawable.nav_icon_checked));
        navItems.add(new NavItem("Список покупок", R.drawable.nav_icon, R.drawable.nav_icon_checked));
        navItems.add(new NavItem("Пожелания", R.drawable.nav_icon, R.drawable.nav_icon_checked));
        // Reuses the platform one-line row, but sets its text and a left icon from the NavItem, so
        // the checked entry shows its other icon.
        navAdapter = new ArrayAdapter<NavItem>(this, android.R.layout.simple_list_item_1, navItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                NavItem item = getItem(position);
                view.setText(item.mTitle);
                view.setCompoundDrawablesWithIntrinsicBounds(item.checked ? item.mIconChecked : item.mIcon, 0, 0, 0);
                return view;
            }
        };
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(navAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
                // The drawer closes while the fragment change is still queued, because commit runs
                // later.
                drawerLayout.closeDrawers();
            }
        });

        // After a configuration change the screen comes back by itself; only the menu's state does not.
        if (savedInstanceState == null) selectItem(0);
        else checkItem(savedInstanceState.getInt(NAV_POSITION));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so it lands in the same Bundle that onCreate gets back.
        outState.putInt(NAV_POSITION, navPosition);
    }

    /**
     * Leaves exactly one item checked, and notifyDataSetChanged redraws the icons. position must
     * be a valid index into navItems, or get throws.
     */
    private void checkItem(int position) {
        navPosition = position;
        for (NavItem navItem : navItems) navItem.checked = false;
        navItems.get(position).checked = true;
        navAdapter.notifyDataSetChanged();
        setTitle(navItems.get(position).mTitle);
    }

    /**
     * Any position other than 0 or 1 opens WishFragment. This replace is not put on the back
     * stack, so Back does not undo a menu switch.
     */
    private void selectItem(int position) {
        checkItem(position);
        Fragment fragment;
        if (position == 0) fragment = PromotionListFragment.newInstance(null, null);
        else if (position == 1) fragment = ShoppingListFragment.newInstance(null, null);
        else fragment = WishFragment.newInstance(null, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(String id) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
