package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * класс для хранения ответа сервера по списку заставок
 *
 */
public class ScreenSaverResponse {

    /**
     * Screensavers come under the "data" key; the list is null if the key is missing.
     */
    @SerializedName("data")
    public ArrayList<ScreenSaver> screenSaversList;
}
