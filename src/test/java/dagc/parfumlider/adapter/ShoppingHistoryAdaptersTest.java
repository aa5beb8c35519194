/*
 * Checks the texts the two purchase-history adapters put into their rows. It calls getView
 * directly, with no recycled view and a plain FrameLayout as parent. Receipts and receipt lines
 * are built field by field by the helpers below.
 */
package dagc.parfumlider.adapter;

import static dagc.parfumlider.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import dagc.parfumlider.model.ShoppingHistory;
import dagc.parfumlider.model.ShoppingHistoryDetail;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingHistoryAdaptersTest {

    Context context = RuntimeEnvironment.getApplication();

    /**
     * The month argument of GregorianCalendar is zero-based, so 2 is March, and the minutes are
     * always 5.
     */
    private static ShoppingHistory receipt(String shop, String id, double summ, int day, int hour) {
        ShoppingHistory receipt = new ShoppingHistory();
        receipt.shop = shop;
        receipt.idCheck = id;
        receipt.summ = summ;
        receipt.dateTime = new GregorianCalendar(2026, 2, day, hour, 5).getTime();
        return receipt;
    }

    private static ShoppingHistoryDetail line(String name, String brend, int quantity, double price, double sum) {
        ShoppingHistoryDetail line = new ShoppingHistoryDetail();
        line.name = name;
        line.brend = brend;
        line.quantity = quantity;
        line.basePrice = price;
        line.baseSum = sum;
        return line;
    }

    @Test
    public void receiptRowsShowShopNumberSumAndDate() {
        ShoppingHistoryAdapter adapter = new ShoppingHistoryAdapter(context, 0, Arrays.asList(
                receipt("ТЦ Центральный", "A-17", 1234.5, 5, 14), receipt("ТЦ Каспий", "B-2", 0.5, 28, 9)));
        FrameLayout parent = new FrameLayout(context);
        // The sum is grouped with a comma, keeps two decimals and ends in ₽, while 0.5 shows as
        // ".50₽" with no digit before the point. The hour is padded to two digits, as in "09:05".
        assertEquals(List.of("ТЦ Центральный", "A-17", "1,234.50₽", "5 March 2026, ", "14:05"),
                texts(adapter.getView(0, null, parent)));
        assertEquals(List.of("ТЦ Каспий", "B-2", ".50₽", "28 March 2026, ", "09:05"),
                texts(adapter.getView(1, null, parent)));
    }

    @Test
    public void receiptLinesShowBrandQuantityAndSums() {
        ShoppingHistoryDetailAdapter adapter = new ShoppingHistoryDetailAdapter(context, 0, Arrays.asList(
                line("Шампунь", "", 2, 0, 0), line("Туалетная вода", "Aroma", 1, 99.9, 99.9)));
        FrameLayout parent = new FrameLayout(context);
        // An empty brand leaves only the quantity with "шт", and zero prices show as a bare "0"
        // with no decimals or ₽. A "-" sits between the price and the sum.
        assertEquals(List.of("Шампунь", "2шт", "0", "-", "0"), texts(adapter.getView(0, null, parent)));
        assertEquals(List.of("Туалетная вода", "Aroma, 1шт", "99.90₽", "-", "99.90₽"), texts(adapter.getView(1, null, parent)));
    }
}
