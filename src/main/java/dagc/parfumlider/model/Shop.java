/*
 * Holds one shop read from JSON by Gson: name, address, phone list, opening hours, id and
 * coordinates.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * класс для магазина
 *
 */
public class Shop {

    @SerializedName("name")
    public String name;
    @SerializedName("shop_phones")
    public ArrayList<String> phones;
    @SerializedName("location")
    public String address;  //адрес
    @SerializedName("id")
    public int id;
    @SerializedName("opening_hours")
    public String openingHours;  //часы работы
    @SerializedName("lat")
    public Double latitude;
    /**
     * As in City, the key "lan" fills longitude.
     */
    @SerializedName("lan")
    public Double longitude;

    /**
     * The string form is the name alone, so it is null when no name was sent.
     */
    @Override
    public String toString() {
        return name;
    }
}
