package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * класс для хранения ответа сервера по списку городов
 *
 */
public class CityResponse {

    /**
     * Cities come under the "data" key; the list is null if the key is missing.
     */
    @SerializedName("data")
    public ArrayList<City> citiesList;
}
