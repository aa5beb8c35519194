/*
 * Groups coupons under one category name, as read from a JSON object whose coupons array fills the
 * list.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * группа купонов одной категории
 *
 */
public class KuponGroup {

    @SerializedName("category")
    public String name;   //название категории

    @SerializedName("coupons")
    public ArrayList<Kupon> kuponArrayList;

}
