package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * класс для хранения ответа сервера по списку активных акций (по городу)
 *
 */
public class PromotionResponse {

    /**
     * Promotions come under the "data" key; the list is null if the key is missing.
     */
    @SerializedName("data")
    public ArrayList<Promotion> promotionList;
}
