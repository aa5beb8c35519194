package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * класс для хранения ответа сервера с массивом Infos
 *
 */
public class InfosResponse {

    /**
     * Entries come under the "infos" key; the list is null if the key is missing.
     */
    @SerializedName("infos")
    public List<Infos> infos;
}
