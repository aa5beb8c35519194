/*
 * Holds a shopping-list template's id and name as Gson reads them, and toString shows the name in
 * lists.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

/**
 * класс для хранения шаблона списка покупок
 *
 */
public class ShoppingTemplate {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
