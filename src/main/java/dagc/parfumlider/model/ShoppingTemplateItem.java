/*
 * Holds one template entry from JSON: a count, a name taken from the key category, and an id.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

/**
 * класс для хранения элемента шаблона
 */
public class ShoppingTemplateItem {

    @SerializedName("count")
    public int count;

    @SerializedName("category")
    public String name;

    @SerializedName("id")
    public int id;


    /**
     * The string form is the name alone.
     */
    @Override
    public String toString() {
        return name;
    }

}
