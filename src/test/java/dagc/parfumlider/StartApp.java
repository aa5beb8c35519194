/*
 * Doubles as a program entry. main runs the one test here through JUnitCore, so Robolectric sets
 * up the Android runtime, and then exits with 0 on success or 1 otherwise. The test waits for the
 * first promotion rows, then prints the action bar title and one line per shown row.
 */
package dagc.parfumlider;

import android.support.v4.app.ListFragment;
import android.widget.ListView;

import dagc.parfumlider.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in server and MainActivity under Robolectric, the
 * Android host here, waits for the promotions and prints what the screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        // Each failure prints its stack trace to stderr before the exit code is chosen.
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        MainActivity activity = AppTestSupport.startMain().get();
        final ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        AppTestSupport.idleUntil(() -> list.getChildCount() > 0);

        System.out.println("== " + activity.getActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes its shown texts joined by " | ", after a "- " prefix.
            System.out.println("- " + String.join(" | ", AppTestSupport.texts(list.getChildAt(i))));
        }
        AppTestSupport.stopServer();
    }
}
