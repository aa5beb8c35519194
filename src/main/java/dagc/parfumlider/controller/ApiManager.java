/*
 * Keeps one process-wide holder that builds the Retrofit client once and hands every screen its
 * ApiService and the token. Until init has run, getInstance returns null and getService throws,
 * since both read the static field without building it.
 */
package dagc.parfumlider.controller;

import android.content.Context;

import com.google.gson.GsonBuilder;

import dagc.parfumlider.R;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Holds the one server service and the signed-in user's token, both read from the settings in
 * res/values; MainActivity hands it the context with init before any screen calls it.
 */
public class ApiManager {
    private static ApiManager instance;

    private final ApiService service;
    private final String token;

    /**
     * Gson reads and writes dates as "yyyy-MM-dd HH:mm:ss", so server timestamps in another layout
     * fail to parse.
     */
    private ApiManager(Context context) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.server_url))
                .setConverter(new GsonConverter(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                .build();
        service = restAdapter.create(ApiService.class);
        token = context.getString(R.string.user_token);
    }

    public static synchronized void init(Context context) {
        // Only the application context is passed on, and any later init call is ignored.
        if (instance == null) instance = new ApiManager(context.getApplicationContext());
    }

    public static ApiManager getInstance() {
        return instance;
    }

    public static ApiService getService() {
        return instance.service;
    }

    public String getToken() {
        return token;
    }
}
