/*
 * Runs the SDK's activation at most once per process, with the key from resources and the
 * application context. The synchronized flag stops repeated or concurrent calls from activating
 * again.
 */
package dagc.parfumlider.controller.dummy;

import android.app.Activity;

import com.yandex.metrica.YandexMetrica;

import dagc.parfumlider.R;

/**
 * Starts the analytics SDK; reportEvent throws until this has run.
 */
public class Analytics {
    private static boolean loaded = false;

    public static synchronized void loadAnalytics(Activity activity) {
        if (loaded) return;
        YandexMetrica.activate(activity.getApplicationContext(), activity.getString(R.string.analytics_key));
        loaded = true;
    }
}
