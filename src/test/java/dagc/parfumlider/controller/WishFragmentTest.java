/*
 * Tests the wish form of MainActivity against the in-process StubServer. A test fills and sends
 * the form, then reads what the server stored in its wishes list, or which paths it logged in
 * requests. Setup waits until the shop spinner holds two shops and the name field is filled, so
 * every test begins with the city and user data loaded. PictureProvider answers the picture
 * lookup, so a picked content URI resolves to a real file.
 */
package dagc.parfumlider.controller;

import static dagc.parfumlider.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dagc.parfumlider.AppTestSupport;
import dagc.parfumlider.R;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WishFragmentTest {

    /** The host's part: Robolectric has no MediaStore, so the picked URI answers the DATA column here. */
    public static class PictureProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; the test sets it before
         * registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection and selection: every query returns one row whose DATA
            // column holds path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    MainActivity activity;
    StubServer server;

    @Before
    public void openWishes() throws Exception {
        // The returned server is kept so the tests can read its wishes and requests lists.
        server = AppTestSupport.startServer();
        activity = AppTestSupport.startMain().get();
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 2 of the side menu opens the wish form.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        activity.getSupportFragmentManager().executePendingTransactions();
        final Spinner shops = (Spinner) activity.findViewById(R.id.spinnerShopSelect);
        final EditText name = (EditText) activity.findViewById(R.id.editTextName);
        // A filled name shows that the user's infos have arrived; the sent content starts with
        // that name, and fill() never sets it.
        idleUntil(() -> shops.getCount() == 2 && name.length() > 0);
    }

    /**
     * Only the email varies between tests, and an empty one is the missing required field.
     * Clicking send is the last step.
     */
    private void fill(String email) {
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editTextPhone)).setText("+79990000000");
        ((EditText) activity.findViewById(R.id.editTextWishDescription)).setText("Больше ароматов");
        activity.findViewById(R.id.buttonSendWish).performClick();
    }

    /**
     * The latest dialog must be a SweetAlertDialog or the cast fails; its texts are found by the
     * library's own view ids.
     */
    private static void assertLatestDialog(String title, String content) {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertEquals(content, ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
    }

    @Test
    public void wishWithShopAndPictureReachesServer() throws Exception {
        File picture = File.createTempFile("wish", ".png");
        // A temp copy of placeholder.png, so the upload can be compared byte for byte with the
        // file the server writes.
        Files.copy(new File("stubs/server/placeholder.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PictureProvider.path = picture.getPath();
        Robolectric.setupContentProvider(PictureProvider.class, "pictures");

        ImageButton button = (ImageButton) activity.findViewById(R.id.imageButtonPicture);
        button.performClick();
        // The picture button starts a chooser for a result; the test answers it directly with the
        // picked URI.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        assertTrue(button.getDrawable() instanceof BitmapDrawable);

        // Counting from the size before picks out the wish stored by this send, whatever earlier
        // tests added.
        int before = server.wishes.size();
        fill("anna@example.com");
        idleUntil(() -> server.wishes.size() == before + 1);
        StubServer.Wish wish = server.wishes.get(before);
        // Name, email, phone and description are joined by commas into one content field. 11 is
        // the id the test expects for the shop selected by default.
        assertEquals("Анна Смирнова,anna@example.com,+79990000000,Больше ароматов", wish.content);
        assertEquals(Integer.valueOf(11), wish.shopId);
        // The picture part must arrive unchanged, so the stored file equals the source.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(wish.picture.toPath()));
        // The success dialog shows only after the answer comes back, so the test waits for
        // SUCCESS_TYPE before reading its texts.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        assertLatestDialog("Готово", "Пожелание успешно отправлено");
    }

    @Test
    public void choosingAnotherCityLoadsItsShops() throws Exception {
        Spinner cities = (Spinner) activity.findViewById(R.id.spinnerCitySelect);
        final Spinner shops = (Spinner) activity.findViewById(R.id.spinnerShopSelect);
        assertEquals("ТЦ Центральный", shops.getItemAtPosition(0).toString());
        // Choosing the second city makes the form request that city's shops; the wait ends when
        // the spinner holds its single shop.
        cities.setSelection(1);
        idleUntil(() -> shops.getCount() == 1);
        assertEquals("ТЦ Каспий", shops.getItemAtPosition(0).toString());
    }

    @Test
    public void emptyFieldWarnsAndSendsNothing() throws Exception {
        // Paths logged before this point come from setup; only later ones are searched for
        // "/wish".
        int requests = server.requests.size();
        fill("");
        // Checked with no waiting, so the warning must come straight from the click.
        assertLatestDialog("Ошибка", "Заполните обязательные поля");
        // Idling the looper and then sleeping gives any send already begun time to reach the
        // server, so no "/wish" afterwards means none was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertFalse(server.requests.subList(requests, server.requests.size()).contains("/wish"));
    }

    @Test
    public void serverDownShowsErrorDialog() throws Exception {
        AppTestSupport.stopServer();
        fill("anna@example.com");
        // Only the type is polled, and the cast assumes each latest dialog is a SweetAlertDialog.
        idleUntil(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertLatestDialog("Ошибка", "Пожелание не отправлено.");
    }
}
