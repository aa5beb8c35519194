/*
 * Holds one city as Gson reads it from JSON, with coordinates, name and id, plus a shop list that
 * starts empty.
 */
package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * класс города
 *
 */
public class City {
    /**
     * The JSON key "lan" fills longitude, and Shop maps the same key the same way.
     */
    @SerializedName("lan")
    public Double longitude;
    @SerializedName("lat")
    public Double latitude;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public int id;

    //переменная для хранения сприска классов магазинов
    public ArrayList<Shop> shopArrayList = new ArrayList<>();

    /**
     * The string form is the name alone, so it is null when no name was sent.
     */
    @Override
    public String toString() {
        return name;
    }
}
