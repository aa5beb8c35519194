/*
 * Runs a form for sending a wish (name, email, phone, description, plus an optional city, shop and
 * picture) to the server through ApiManager's Retrofit service. onCreate loads the city list once
 * into a list that outlives view recreation. onCreateView binds the widgets, pre-fills the name
 * from the user's profile and wires the listeners: choosing a city loads that city's shops, the
 * picture button opens an image chooser, and the send button validates the fields. sendWish then
 * picks one of four postWish calls depending on whether a picture and a shop are present. Every
 * network call pairs a progress dialog with a result dialog.
 */
package dagc.parfumlider.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yandex.metrica.YandexMetrica;

import dagc.parfumlider.R;
import dagc.parfumlider.model.City;
import dagc.parfumlider.model.CityResponse;
import dagc.parfumlider.model.Infos;
import dagc.parfumlider.model.Shop;
import dagc.parfumlider.model.ShopResponse;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link WishFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link WishFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WishFragment extends Fragment {

    /**
     * Shared by onCreateView, which sets its click listener, and onActivityResult, which scales
     * the chosen picture to the button's current width and height.
     */
    ImageButton imageButtonPicture;

    /**
     * Set to the host activity in onAttach and cleared in onDetach, so onButtonPressed forwards
     * only while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Created in onCreateView over citiesArrayList; the city request started in onCreate calls
     * notifyDataSetChanged on it when the response arrives.
     */
    ArrayAdapter<City> spinnerCityArrayAdapter = null;
    /**
     * Kept as a field because sendWish reads its selected item.
     */
    Spinner spinnerShop;



    /**
     * Backing lists for the two spinner adapters; they are cleared and refilled in place so each
     * adapter keeps pointing at the same list object.
     */
    ArrayList<City> citiesArrayList = new ArrayList<>();
    ArrayList<Shop> shopsArrayList = new ArrayList<>();


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Puts both strings into the arguments bundle, which the system keeps when it recreates the
     * fragment; onCreate reads them back.
     */
    public static WishFragment newInstance(String param1, String param2) {
        WishFragment fragment = new WishFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public WishFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // With a retained instance the fragment object survives activity recreation, so
        // citiesArrayList keeps its contents and onCreateView rebuilds the views over the same
        // lists.
        setRetainInstance(true);

        // The cities are fetched only while the list is empty, so a retained instance does not
        // fetch them again.
        if (citiesArrayList.size() == 0) {

            // Non-cancelable so the user waits for the city list; both callbacks dismiss it, so
            // neither outcome leaves the screen blocked.
            final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.green));
            pDialog.setTitleText("Загрузка данных");
            pDialog.setCancelable(false);
            pDialog.show();

            ApiManager.getService().getCities(10000, 0, new Callback<CityResponse>() {


                @Override
                public void success(CityResponse cityResponse, Response response) {
                    // Clear followed by addAll replaces the contents of the list the adapter
                    // already wraps.
                    citiesArrayList.clear();
                    citiesArrayList.addAll(cityResponse.citiesList);
                    spinnerCityArrayAdapter.notifyDataSetChanged();
                    pDialog.dismissWithAnimation();
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the list stays empty and nothing here asks again, so the city
                    // spinner shows no entries.
                    pDialog.dismissWithAnimation();
                }
            });
        }
        // Sends an analytics event to Yandex Metrica each time the fragment is created.
        YandexMetrica.reportEvent("Пожелания");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wish, container, false);

        final EditText etName = (EditText) v.findViewById(R.id.editTextName);
        final EditText etEmail = (EditText) v.findViewById(R.id.editTextEmail);
        final EditText etPhone = (EditText) v.findViewById(R.id.editTextPhone);
        final EditText etDescription = (EditText) v.findViewById(R.id.editTextWishDescription);
        imageButtonPicture = (ImageButton) v.findViewById(R.id.imageButtonPicture);
        final Spinner spinnerCity = (Spinner) v.findViewById(R.id.spinnerCitySelect);
        spinnerShop = (Spinner) v.findViewById(R.id.spinnerShopSelect);
        Button buttonSend = (Button) v.findViewById(R.id.buttonSendWish);


        // Requests the profile with the stored token and fills the name field with first and last
        // name joined by a space; any exception there, or a failed request, leaves the field as it
        // was.
        ApiManager.getService().getInfos(ApiManager.getInstance().getToken(), new Callback<Infos>() {
            @Override
            public void success(Infos infos, Response response) {
                try {
                    etName.setText(infos.name + " " + infos.last_name);
                } catch (Exception e) {

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });



        // Wraps citiesArrayList itself, so later changes to the list show up after
        // notifyDataSetChanged.
        spinnerCityArrayAdapter = new ArrayAdapter<City>(getActivity().getBaseContext(), android.R.layout.simple_spinner_dropdown_item, citiesArrayList);
        spinnerCityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCity.setAdapter(spinnerCityArrayAdapter);

        // Final so the city listener below can notify it after reloading shopsArrayList.
        final ArrayAdapter<Shop> spinnerShopArrayAdapter = new ArrayAdapter<Shop>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, shopsArrayList);
        spinnerShopArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerShop.setAdapter(spinnerShopArrayAdapter);

        // Built here but only shown in sendWish and dismissed by the result helpers, so sendWish
        // depends on this view setup having run.
        loadDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loadDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.green));
        loadDialog.setTitleText("Отправка пожелания");
        loadDialog.setCancelable(false);

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.green));
                pDialog.setTitleText("Загрузка данных");
                pDialog.setCancelable(false);
                pDialog.show();

                // The position the spinner reports indexes the same adapter, giving the chosen
                // City and its id.
                City city = spinnerCityArrayAdapter.getItem(position);

                // Shops are requested for the selected city's id, reusing the numeric arguments of
                // the city request.
                ApiManager.getService().getShops(10000, 0, city.id, new Callback<ShopResponse>() {
                    @Override
                    public void success(ShopResponse shopResponse, Response response) {
                        // Replacing the list drops the shops of the previously chosen city.
                        shopsArrayList.clear();
                        shopsArrayList.addAll(shopResponse.shopList);
                        spinnerShopArrayAdapter.notifyDataSetChanged();
                        pDialog.dismissWithAnimation();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the shop list is left as it was.
                        pDialog.dismissWithAnimation();
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        imageButtonPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks any app that can supply an image; the answer returns through
                // onActivityResult.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Выберите источник"), 100);
            }
        });


        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four text fields must be non-empty; a field holding only spaces counts as
                // filled.
                if (!etName.getText().toString().isEmpty() && !etEmail.getText().toString().isEmpty() && !etPhone.getText().toString().isEmpty() && !etDescription.getText().toString().isEmpty()) {
                    String content = etName.getText().toString() + "," + etEmail.getText().toString() + "," + etPhone.getText().toString() + "," + etDescription.getText().toString();
                    sendWish(content);
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Ошибка")
                            .setContentText("Заполните обязательные поля")
                            .show();
                }

            }
        });



        return v;
    }


    String pathImageFile;

    Shop shop;

    SweetAlertDialog loadDialog = null;

    /**
     * Shows loadDialog, then picks the postWish overload from two conditions: picture and shop,
     * picture only, shop only, or neither. Every branch sends the token, the content and "1", and
     * routes its outcome to successSendWish or faltureSendWish, which both dismiss loadDialog.
     */
    public void sendWish(final String content) {
        loadDialog.show();
        // This local reads the spinner directly and is null when no shop is selected, for instance
        // when the shop list is empty.
        Shop shop = (Shop) spinnerShop.getSelectedItem();
        // pathImageFile is set only by onActivityResult, so the picture branches run only after an
        // image was picked.
        if (pathImageFile != null && !pathImageFile.isEmpty()) {
            // Wraps the picked file for a multipart upload with the generic image type.
            TypedFile imageFile = new TypedFile("image/*", new File(pathImageFile));
            if (shop != null) {
                ApiManager.getService().postWish(ApiManager.getInstance().getToken(), content, "1", shop.id, imageFile, new Callback<Response>() {
                    @Override
                    public void success(Response s, Response response) {
                        successSendWish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        faltureSendWish();
                    }
                });

            } else {
                ApiManager.getService().postWish(ApiManager.getInstance().getToken(), content, "1", imageFile, new Callback<Response>() {
                    @Override
                    public void success(Response s, Response response) {
                        successSendWish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        faltureSendWish();
                    }
                });
            }
        } else if (shop != null) {
            ApiManager.getService().postWish(ApiManager.getInstance().getToken(), content, "1", shop.id, new Callback<Response>() {
                @Override
                public void success(Response s, Response response) {
                    successSendWish();
                }

                @Override
                public void failure(RetrofitError error) {
                    faltureSendWish();
                }
            });
        } else {
            ApiManager.getService().postWish(ApiManager.getInstance().getToken(), content, "1", new Callback<Response>() {
                @Override
                public void success(Response s, Response response) {
                    successSendWish();
                }

                @Override
                public void failure(RetrofitError error) {
                    faltureSendWish();
                }
            });
        }
    }

    /**
     * Closes the progress dialog before showing the success dialog so the two do not stack.
     */
    private void successSendWish(){
        loadDialog.dismissWithAnimation();
        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Готово")
                .setContentText("Пожелание успешно отправлено")
                .show();
    }

    /**
     * Same order as successSendWish, ending with an error dialog instead.
     */
    private void faltureSendWish(){
        loadDialog.dismissWithAnimation();
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Ошибка")
                .setContentText("Пожелание не отправлено.")
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // When the picker returns no data this throws, and the outer catch leaves the earlier
            // picture and path unchanged.
            Uri uri = data.getData();

            // Queries the content resolver for the media DATA column, which holds the file-system
            // path used for the upload.
            String[] filepath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, filepath, null, null, null);
            String imagepath;
            try {
                // Reads the first row only; the finally block closes the cursor even when reading
                // throws.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filepath[0]);
                imagepath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
            System.out.println("Image Path : " + imagepath);

            // Stored before decoding, so a picture that fails to decode below still keeps its path
            // for sendWish.
            pathImageFile = imagepath;

            File image = new File(imagepath);

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Decodes the full-size image, then stretches it to the button's size regardless of
            // aspect ratio; a 200 by 150 button gets a 200 by 150 bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
                    bmOptions);

            bitmap = Bitmap.createScaledBitmap(bitmap,
                    imageButtonPicture.getWidth(),
                    imageButtonPicture.getHeight(), true);

            imageButtonPicture.setImageBitmap(bitmap);
        }catch (Exception e){
        }
    }

    /**
     * Forwards the uri to the host activity when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener; otherwise attaching fails with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached activity from being held by this fragment.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
