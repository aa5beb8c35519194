/*
 * Shows a list of promotions fetched from the remote API service and lets the user narrow it by
 * category through a spinner in the action bar. Each fetch stores the server result in the full
 * list and then rebuilds the filtered list in place, and the list adapter is bound to that
 * filtered list, so notifyDataSetChanged is enough to show the result. The spinner, the
 * pull-to-refresh gesture and the initial load in onCreate all lead into filtratePromotions, which
 * reads the shared current category. Tapping a row opens a detail pager over the same filtered
 * list. The instance is retained, so the lists and the chosen category outlive activity
 * recreation.
 */
package dagc.parfumlider.controller;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yandex.metrica.YandexMetrica;

import dagc.parfumlider.R;
import dagc.parfumlider.adapter.PromotionListAdapter;
import dagc.parfumlider.controller.dummy.Analytics;
import dagc.parfumlider.model.Promotion;
import dagc.parfumlider.model.PromotionCategory;
import dagc.parfumlider.model.PromotionResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PromotionListFragment extends ListFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    PromotionListAdapter adapter;
    ArrayAdapter<PromotionCategory> adapterMenu;
    Spinner mFilterSpinner;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private PullToRefreshLayout mPullToRefreshLayout;


    /**
     * Fixed category choices; the spinner adapter wraps this list, so a spinner position is also
     * an index here, and the id -1 entry is the one filtratePromotions treats as showing
     * everything.
     */
    private List<PromotionCategory> promotionCategoryArrayList = Arrays.asList(
            new PromotionCategory(-1,"Новости"),
            new PromotionCategory(0,"Акции"),
            new PromotionCategory(1,"Новинки"),
            new PromotionCategory(2,"Открытия магазинов")
    );

    private PromotionCategory currentPromotionCategory;

    {
        // Starts on index 0 (id -1), so the first load shows every promotion until the user picks
        // another category.
        currentPromotionCategory = promotionCategoryArrayList.get(0);
    }



    public static PromotionListFragment newInstance(String param1, String param2) {
        PromotionListFragment fragment = new PromotionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the latest server result unfiltered; it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Promotion> promotionArrayList = new ArrayList<Promotion>();
    /**
     * The list every PromotionListAdapter and the detail pager receive; it is mutated in place so
     * those references keep seeing current contents.
     */
    private ArrayList<Promotion> promotionFilteredArrayList = new ArrayList<Promotion>();

    // A negative category id means "show all promotions"
    private void filtratePromotions(final PromotionCategory promotionCategory) {
        // Reports the category name as an event on every call, including the refilter after each
        // fetch, not only on user choices.
        YandexMetrica.reportEvent(promotionCategory.getName());
        // Example: a category with id 1 keeps only promotions whose own category id is 1; id -1
        // falls to the else branch and copies the whole list.
        if (promotionCategory.getId() >= 0) {
            promotionFilteredArrayList.clear();
            for (Promotion promotion : promotionArrayList) {
                if (promotion.getCategory().getId() == promotionCategory.getId()) {
                    promotionFilteredArrayList.add(promotion);
                }
            }
        }
        else {
            promotionFilteredArrayList.clear();
            promotionFilteredArrayList.addAll(promotionArrayList);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the menu before inflating, so the filter menu is the only
        // content left.
        menu.clear();

        inflater.inflate(R.menu.menu_filter, menu);

        MenuItem item = menu.findItem(R.id.context_menu_filter);
        mFilterSpinner = (Spinner) MenuItemCompat.getActionView(item);

        // Builds a new drawable from the background's constant state so the white tint goes on
        // that new drawable rather than the spinner's current one.
        Drawable spinnerDrawable = mFilterSpinner.getBackground().getConstantState().newDrawable();
        spinnerDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // setBackground exists from API 16; older releases only have the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mFilterSpinner.setBackground(spinnerDrawable);
        else
            mFilterSpinner.setBackgroundDrawable(spinnerDrawable);

        item.setVisible(true);

        mFilterSpinner.setAdapter(adapterMenu);
        // Restores the saved category when the menu is rebuilt; indexOf finds it in the fixed list
        // because the stored object comes from that same list.
        if (currentPromotionCategory != null)
            mFilterSpinner.setSelection(promotionCategoryArrayList.indexOf(currentPromotionCategory));
        mFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes adapterMenu, which wraps promotionCategoryArrayList, so the
                // chosen object is one of the four fixed categories.
                currentPromotionCategory = adapterMenu.getItem(position);
                filtratePromotions(currentPromotionCategory);
                // The adapter already holds the filtered list, so refreshing it is enough to show
                // the new filter.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });




    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PromotionListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Keeps this instance across activity recreation, so the fetched lists, adapters and
        // current category survive configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // ArrayAdapter shows each category through its toString, both in the closed spinner and in
        // the dropdown.
        adapterMenu = new ArrayAdapter<PromotionCategory>(getActivity(), R.layout.filter_item, android.R.id.text1, promotionCategoryArrayList);
        adapterMenu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Fetches only when nothing has been loaded yet; the list adapter is created and attached
        // only inside this branch.
        if (promotionArrayList.size() == 0) {
            final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.green));
            pDialog.setTitleText("Загрузка акций");
            // The progress dialog cannot be dismissed by the user; only the success or failure
            // callback closes it.
            pDialog.setCancelable(false);
            pDialog.show();

            adapter = new PromotionListAdapter(getActivity(), android.R.id.text1, promotionFilteredArrayList);
            setListAdapter(adapter);
            // The request runs asynchronously; the callback replaces the full list and refilters
            // with whatever category is current when the response arrives.
            ApiManager.getService().getPromotions(10000, 0, new Callback<PromotionResponse>() {
                @Override
                public void success(final PromotionResponse promotionsResponse, Response response) {
                    promotionArrayList.clear();
                    promotionArrayList.addAll(promotionsResponse.promotionList);
                    filtratePromotions(currentPromotionCategory);
                    adapter.notifyDataSetChanged();

                    pDialog.dismissWithAnimation();
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the lists keep their previous contents, so with nothing loaded
                    // the empty text set in onViewCreated is shown.
                    pDialog.dismissWithAnimation();

                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shown whenever the filtered list is empty, including after a failed load or when a
        // category matches nothing.
        setEmptyText("Данные не доступны в данный момент");

        ListView listView = getListView();
        listView.setScrollingCacheEnabled(true);
        // Clearing the divider and setting its height to zero removes the separator lines between
        // rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Analytics are loaded only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Analytics.loadAnalytics(getActivity());

        // This is the PullToRefreshLayout. When the user triggers a refresh,
        // we need to tell this instance.
        ViewGroup viewGroup = (ViewGroup) view;
        // We need to create a PullToRefreshLayout manually
        mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());

        // We can now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                // We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
                .insertLayoutInto(viewGroup)
                        // We need to mark the ListView and it's Empty View as pullable
                        // This is because they are not dirent children of the ViewGroup
                .theseChildrenArePullable(new View[]{getListView(), getListView().getEmptyView()})
                        // We can now complete the setup as desired
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        // Each refresh attaches a fresh adapter over the same filtered list before
                        // the request, so rows stay visible while loading.
                        adapter = new PromotionListAdapter(getActivity(), android.R.id.text1, promotionFilteredArrayList);
                        setListAdapter(adapter);
                        ApiManager.getService().getPromotions(10000, 0, new Callback<PromotionResponse>() {
                            @Override
                            public void success(final PromotionResponse promotionsResponse, Response response) {
                                promotionArrayList.clear();
                                promotionArrayList.addAll(promotionsResponse.promotionList);
                                filtratePromotions(currentPromotionCategory);
                                adapter.notifyDataSetChanged();

                                // Called in both callbacks so the refresh indicator stops whether
                                // or not the request succeeds.
                                mPullToRefreshLayout.setRefreshComplete();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                mPullToRefreshLayout.setRefreshComplete();

                            }
                        });
                    }
                })
                .setup(mPullToRefreshLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise the cast fails and is
            // rethrown with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, onListItemClick ignores taps until the fragment is attached again.
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != mListener) {
            // Open the detail pager at the selected promotion
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Passes the filtered list and the tapped position together, so the index points into
            // what the user sees; with category id 0 leaving three rows, tapping the second opens
            // index 1 of that filtered list.
            Fragment curFragment = new PromotionDetailPagerFragment(promotionFilteredArrayList, position);
            // Replaces the container content and adds the transaction to the back stack, so Back
            // returns to this list.
            fragmentManager.beginTransaction().replace(R.id.container, curFragment).addToBackStack("DetailPromotion").commit();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String id);
    }

}
