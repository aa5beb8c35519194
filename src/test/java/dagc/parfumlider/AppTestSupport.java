/*
 * Gives the Robolectric tests shared helpers: one StubServer kept in a static field on the app's
 * server_url, MainActivity started the normal way, rotation, and waiting on the main looper while
 * background threads reply. Tests call startServer before startMain so that the first promotions
 * request reaches a live server. After stopServer, later requests fail.
 */
package dagc.parfumlider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dagc.parfumlider.controller.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The host's part for the tests and the start command: the stand-in server and the looper. */
public class AppTestSupport {
    /**
     * Shared by every test in the JVM, and tests read its requests list to see which paths were
     * called.
     */
    public static StubServer server;

    /** Starts the stand-in server on the app's server_url setting, unless it is up already. */
    public static StubServer startServer() throws Exception {
        if (server == null) {
            server = new StubServer(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        // Cleared so that the next startServer builds a new server.
        server = null;
    }

    /** Starts MainActivity as the launcher would, with the host's analytics bind declared. */
    public static ActivityController<MainActivity> startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares that bind action unbindable, so Robolectric answers a bind for it with a
        // failure.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // setup runs create, start, postCreate, resume and visible, so the first screen's fragment
        // is attached when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Turns the device to landscape, as a user rotating it would. */
    public static void rotate(ActivityController<?> controller) {
        // The "+" adds landscape to the current qualifiers instead of replacing them, and
        // configurationChange then hands the new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
    }

    /** The activity whose window shows the dialog. */
    public static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    /** Runs the main looper, letting the network and Picasso threads work, until cond holds. */
    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // Runs at most 500 rounds, each with 50 ms of looper time and 10 ms of real sleep, so
        // replies from other threads can land between checks.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view skips its whole subtree, and empty TextViews add nothing; the rest are
        // collected depth first.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
