/*
 * Holds one coupon as Gson reads it from JSON; every field except the id keeps the server's raw
 * string, with no parsing or checks.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

public class Kupon {

    /**
     * Filled from the key id_action, not id.
     */
    @SerializedName("id_action")
    public Integer id_kupon;
    @SerializedName("short_name")
    public String name;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("description")
    public String description;
    @SerializedName("Number")
    public String Number;
    @SerializedName("shop_name")
    public String shop_name;
    @SerializedName("status")
    public String status;
    @SerializedName("data_used")
    public String data_used;
}
