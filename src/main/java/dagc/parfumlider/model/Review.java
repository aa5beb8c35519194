/*
 * Holds one review read from JSON; the empty texts and id 0 remain when the server omits those
 * keys.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

/**
 * класс для отзыва
 *
 */
public class Review {
    @SerializedName("name")
    public String name = "";
    @SerializedName("id")
    public int idReview = 0;
    @SerializedName("text")
    public String text = "";
}
