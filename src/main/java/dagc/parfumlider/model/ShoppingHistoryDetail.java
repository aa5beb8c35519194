/*
 * Holds one line of a purchase from JSON, mapping upper-case and mixed-case server keys onto
 * fields.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

/**
 *
 * данные для детального просмотра элемента истории покупок
 *
 */
public class ShoppingHistoryDetail {

    @SerializedName("NAME")
    public String name;
    @SerializedName("brend")
    public String brend;
    @SerializedName("BaseSum")
    public double baseSum;
    @SerializedName("BasePrice")
    public double basePrice;
    /**
     * Boxed, so a missing Quantity stays null, while the double fields stay 0.
     */
    @SerializedName("Quantity")
    public Integer quantity;

}
