package dagc.parfumlider.model;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * класс для хранения информации о запросе по состоянию лицевого счета
 *
 */
public class Infos {

    @SerializedName("name")
    public String name;
    @SerializedName("last_name")
    public String last_name;
    @SerializedName("reqdate")
    private String reqdate; //в строковом представлении

    @SerializedName("bonus")
    public String bonus;

    //дата запроса, null если разобрать не удалось
    public Date getReqDate(){
        //формат даты и времени в UTC
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("ru"));
        // reqdate is read as UTC wall time, whatever the device time zone is.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        // A formatter is built on each call, so no instance is shared; null or malformed text
        // leaves date null.
        try {
            date = df.parse(reqdate);
        }catch (Exception e){
        }
        return date;
    }
}
