package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * класс для хранения ответа сервера по списку магазинов
 *
 */
public class ShopResponse {

    /**
     * Shops come under the "data" key; the list is null if the key is missing.
     */
    @SerializedName("data")
    public ArrayList<Shop> shopList;
}
