/*
 * Holds one node of the category tree: its id, its name and its child nodes, as Gson reads them
 * from the server. The class is Serializable, so a whole tree can go through ObjectSerializer.
 * toString returns the name, which an ArrayAdapter shows as the row text.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * категория товаров (дерево категорий с сервера)
 *
 */
public class ProductCategory implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    /**
     * Never null: Gson builds the class through the no-argument constructor, so a leaf without
     * the "children" key keeps this empty list.
     */
    @SerializedName("children")
    public ArrayList<ProductCategory> childrenArrayList = new ArrayList<>();

    private ProductCategory() {
    }

    /**
     * Children start empty here as well, so a node built in code is a leaf.
     */
    public ProductCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
