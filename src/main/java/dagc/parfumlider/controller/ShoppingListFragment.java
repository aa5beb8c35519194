/*
 * Keeps a shopping list of ShoppingItem entries shown through ShoppingListAdapter, reads it back
 * from the "User" shared preferences when the fragment is created, and writes it back serialized
 * on pause and on destroy. Items are added through three dialogs built once in onCreate. The add
 * button opens a type chooser, which opens either a template picker or a category browser. Picking
 * a template replaces the whole list with that template's items fetched from the server. The
 * category browser steps down into child categories until a category without children is picked,
 * and that category is appended. Categories and templates come from ApiManager behind a progress
 * dialog, and a menu action clears the list after confirmation.
 */
package dagc.parfumlider.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yandex.metrica.YandexMetrica;

import dagc.parfumlider.R;
import dagc.parfumlider.adapter.ShoppingListAdapter;
import dagc.parfumlider.model.ProductCategory;
import dagc.parfumlider.model.ShoppingItem;
import dagc.parfumlider.model.ShoppingTemplate;
import dagc.parfumlider.model.ShoppingTemplateItem;
import dagc.parfumlider.model.ShoppingTemplateResponse;
import dagc.parfumlider.other.ean.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;

public class ShoppingListFragment extends ListFragment {
    /**
     * Wraps shoppingItemList; every change to that list is followed by notifyDataSetChanged on
     * this adapter so the ListView shows it.
     */
    ShoppingListAdapter shoppingListAdapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * This one list object is shared by the adapter, the dialog callbacks and the saving in
     * onPause and onDestroy. After the adapter is built it is only changed in place with clear and
     * add, so the adapter keeps seeing the same instance.
     */
    ArrayList<ShoppingItem> shoppingItemList = new ArrayList<ShoppingItem>();
    /**
     * Top-level categories from the server. The browsing adapter is reset to these after a pick or
     * a cancel, and an empty list is what triggers the fetch in onCreate.
     */
    ArrayList<ProductCategory> productCategoryArrayList = new ArrayList<>();

    /**
     * Filled on the first template request; because the type dialog checks for an empty list,
     * later requests reuse it without a network call.
     */
    ArrayList<ShoppingTemplate> shoppingTemplatesArrayList = new ArrayList<>();

    /**
     * All three are created in onCreate and used from each other's click handlers, so they must
     * exist before the add button built in onCreateView can be pressed.
     */
    AlertDialog productDialog = null, templateDialog = null, typeDialog = null;



    /**
     * Stores both strings in the arguments bundle; onCreate reads them back under the same keys.
     */
    public static ShoppingListFragment newInstance(String param1, String param2) {
        ShoppingListFragment fragment = new ShoppingListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ShoppingListFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
       menuInflater.inflate(R.menu.shoppinglist, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // A retained fragment is not recreated with its activity, so onCreate and its network
        // loads run once and the loaded lists stay in the fields.
        setRetainInstance(true);

        SharedPreferences settings = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);


        try {
            // The default value is a serialized empty list, so on first run this deserializes to
            // an empty list. A null result leaves the initial empty list in place.
            ArrayList<ShoppingItem> object = (ArrayList<ShoppingItem>) ObjectSerializer.deserialize(settings.getString("ShoppingList", ObjectSerializer.serialize(new ArrayList<ShoppingItem>())));
             if (object != null)
                shoppingItemList = object;


        } catch (IOException e) {
            // On a read failure the exception is only printed and the list stays empty.
            e.printStackTrace();
        }

        // Built after the restore so that it wraps the restored list instance.
        shoppingListAdapter = new ShoppingListAdapter(getActivity(), android.R.id.text1, shoppingItemList);


        setHasOptionsMenu(true);

        setRetainInstance(true);

        AlertDialog.Builder builderType = new AlertDialog.Builder(getActivity());

        // Index 0 leads to the template picker and index 1 to the category browser; the type
        // dialog's onClick branches on this index.
        CharSequence[] items = {"Шаблоны покупок", "Список товаров"};
        final ArrayAdapter<CharSequence> adapterType = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);

        // Starts empty. It is filled by the categories callback, and while browsing its contents
        // are swapped for the children of the picked category.
        final ArrayAdapter<ProductCategory> adapter = new ArrayAdapter<ProductCategory>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        final ArrayAdapter<ShoppingTemplate> adapterTemplateList = new ArrayAdapter<ShoppingTemplate>(getActivity(), android.R.layout.simple_spinner_dropdown_item, shoppingTemplatesArrayList);

        AlertDialog.Builder builderTemplateList = new AlertDialog.Builder(getActivity());
        builderTemplateList.setSingleChoiceItems(adapterTemplateList, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                ShoppingTemplate shoppingTemplate = adapterTemplateList.getItem(which);

                final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.green));
                pDialog.setTitleText("Загрузка списка");
                pDialog.setCancelable(false);
                pDialog.show();

                // On success the current list is cleared and rebuilt from the response. For
                // example, a template with 3 items turns a 5-item list into those 3 items, each a
                // ShoppingItem holding a ProductCategory made from the item's id and name, plus
                // its count.
                ApiManager.getService().getShoppingListTemplatesById(shoppingTemplate.id, ApiManager.getInstance().getToken(), new Callback<ArrayList<ShoppingTemplateItem>>() {
                    @Override
                    public void success(ArrayList<ShoppingTemplateItem> shoppingTemplateItems, retrofit.client.Response response) {
                        shoppingItemList.clear();
                        for (ShoppingTemplateItem shoppingTemplateItem : shoppingTemplateItems) {
                            ShoppingItem shoppingItem = new ShoppingItem(new ProductCategory(shoppingTemplateItem.id, shoppingTemplateItem.name), shoppingTemplateItem.count);
                            shoppingItemList.add(shoppingItem);
                        }
                        shoppingListAdapter.notifyDataSetChanged();
                        pDialog.dismissWithAnimation();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        pDialog.dismissWithAnimation();
                        new SweetAlertDialog(getActivity()).setTitleText("Ошибка при загрузке").show();
                    }
                });
                // Closes the picker right away without waiting for the response; the
                // non-cancelable progress dialog covers the wait.
                templateDialog.dismiss();
            }
        });
        templateDialog = builderTemplateList.create();

        builderType.setSingleChoiceItems(adapterType, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                if (which == 0) {
                    // Templates are fetched only while the cache is empty, and the request passes
                    // 10000 along with the token.
                    if (shoppingTemplatesArrayList.size() == 0) {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.green));
                        pDialog.setTitleText("Загрузка списка");
                        pDialog.setCancelable(false);
                        pDialog.show();
                        ApiManager.getService().getShoppingListTemplates(ApiManager.getInstance().getToken(), 10000, new Callback<ShoppingTemplateResponse>() {
                            @Override
                            public void success(ShoppingTemplateResponse shoppingTemplateResponse, retrofit.client.Response response) {
                                pDialog.dismissWithAnimation();
                                // Adds to the same list the adapter was built on, so notifying the
                                // adapter is enough. The picker opens only after the load has
                                // finished.
                                shoppingTemplatesArrayList.addAll(shoppingTemplateResponse.shoppingTemplateList);
                                adapterTemplateList.notifyDataSetChanged();
                                templateDialog.show();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                pDialog.dismissWithAnimation();
                                new SweetAlertDialog(getActivity()).setTitleText("Ошибка при загрузке").show();
                            }
                        });
                    } else {
                        templateDialog.show();
                    }
                } else {

                    productDialog.show();
                }
                // The type dialog closes in every branch. On a first template fetch, the picker
                // opens later from the callback.
                typeDialog.dismiss();
            }
        });
        typeDialog = builderType.create();


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                ProductCategory productCategory = adapter.getItem(which);

                // A category with children replaces the adapter's contents with those children, so
                // the dialog stays open one level down. A category without children is appended
                // and the dialog closes.
                if (productCategory.childrenArrayList.size() > 0) {
                    adapter.clear();
                    adapter.addAll(productCategory.childrenArrayList);
                    adapter.notifyDataSetChanged();
                } else {
                    productDialog.dismiss();
                    // The reset is posted to the handler, so it runs after the current click
                    // handling returns, and the next time the dialog opens it shows the root
                    // level.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clear();
                            adapter.addAll(productCategoryArrayList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // Each pick appends a new item, so picking the same category twice gives two
                    // entries.
                    shoppingItemList.add(new ShoppingItem(productCategory));
                    shoppingListAdapter.notifyDataSetChanged();
                }
            }
        });

        // Cancelling partway through browsing resets the adapter to the root categories, so the
        // next open starts from the top.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("Retrofit", ".toString()");
                adapter.clear();
                adapter.addAll(productCategoryArrayList);
                adapter.notifyDataSetChanged();
            }
        });
        productDialog = builder.create();

        // Categories are loaded only when none are held, which with the retained instance means
        // once per fragment.
        if (productCategoryArrayList.size() == 0) {

            final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.green));
            pDialog.setTitleText("Загрузка списка");
            pDialog.setCancelable(false);
            pDialog.show();


            ApiManager.getService().getCategories(ApiManager.getInstance().getToken(), new Callback<ArrayList<ProductCategory>>() {
                @Override
                public void success(ArrayList<ProductCategory> productCategories, retrofit.client.Response response) {
                    productCategoryArrayList.clear();
                    // The field now refers to the server's list. The reset handlers read the field
                    // when they run, so they use this new list.
                    productCategoryArrayList = productCategories;
                    adapter.clear();
                    adapter.addAll(productCategoryArrayList);
                    adapter.notifyDataSetChanged();
                    pDialog.dismissWithAnimation();
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismissWithAnimation();
                    Log.d("Retrofit", error.toString());
                    new SweetAlertDialog(getActivity()).setTitleText("Ошибка при загрузке").show();
                }
            });
        }


        // Reports an event to AppMetrica each time onCreate runs.
        YandexMetrica.reportEvent("Список покупок");
        // The list adapter is set here, before onCreateView inflates the layout.
        setListAdapter(shoppingListAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_shopping_list_with_button, container, false);
        // The add button only opens typeDialog; the rest of the add flow lives in the dialogs
        // built in onCreate.
        Button buttonAdd = (Button) rootView.findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.show();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets focusable widgets inside the rows take focus instead of the whole row.
        getListView().setItemsCanFocus(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface. If it does not, attaching fails with
            // a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached fragment no longer holds the activity.
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


        super.onListItemClick(l, v, position, id);
    }

    /**
     * Only the delete-list item is handled here, and others go to the superclass. True is returned
     * at once, while the clearing happens later when the user confirms.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.action_delete_list) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Удалить список?")
                    .setConfirmText("Да")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Cleared in place so the adapter stays bound to it; the stored copy
                            // changes at the next onPause.
                            shoppingItemList.clear();
                            shoppingListAdapter.notifyDataSetChanged();
                        }
                    })
                    .show();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onDestroy() {
        // Uses the same preferences file and key as the read in onCreate. If serialization fails,
        // nothing new is put, but commit still runs and the earlier saved value remains.
        SharedPreferences settings = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        try {
            editor.putString("ShoppingList", ObjectSerializer.serialize(shoppingItemList));
        } catch (IOException e) {
            e.printStackTrace();
        }

        editor.commit();


        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Saving on pause as well keeps the stored list current even if the fragment is never
        // destroyed, and commit writes it synchronously.
        SharedPreferences settings = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        try {
            editor.putString("ShoppingList", ObjectSerializer.serialize(shoppingItemList));
        } catch (IOException e) {
            e.printStackTrace();
        }

        editor.commit();


        super.onPause();
    }

    /**
     * Callback type the host activity is required to implement, as enforced in onAttach.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String id);
    }


}
