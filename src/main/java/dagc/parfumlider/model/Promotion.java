/*
 * Holds one promotion read from JSON by Gson, with the price texts kept as strings and start and
 * end held as Date fields. The category id is private and is reached only through getCategory.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * класс для хранения акции
 *
 */
public class Promotion {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("logo_small")
    public String logo_small;
    @SerializedName("discount_price")
    public String discount_price; //величина скидки

    @SerializedName("price_value")
    public String price_value;
    @SerializedName("variant")
    public String price_variant; //вариант описания скидки


    @SerializedName("old_price")
    public String old_price;
    @SerializedName("description")
    public String description;

    @SerializedName("start")
    public Date start; //дата начала акции
    @SerializedName("end")
    public Date end; //дата конца акции

    /**
     * Private, so callers see it only as the object that getCategory wraps it in.
     */
    @SerializedName("category_action")
    private Integer category; //id категории акции
    /**
     * Builds a new object on each call from the raw id and an empty string; the separate
     * category_name field is not passed in.
     */
    public PromotionCategory getCategory(){
        return  new PromotionCategory(category,"");
    }
    @SerializedName("category_name")
    public String category_name;
}
