package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * класс для хранения ответа сервера со списком шаблонов
 *
 */
public class ShoppingTemplateResponse {

    /**
     * Templates come under the "data" key; the list is null if the key is missing.
     */
    @SerializedName("data")
    public ArrayList<ShoppingTemplate> shoppingTemplateList;
}
