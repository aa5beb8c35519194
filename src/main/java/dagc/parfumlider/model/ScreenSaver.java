/*
 * Describes one splash image by URL and delay read from JSON, with a Bitmap field for the loaded
 * picture.
 */
package dagc.parfumlider.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * класс заставки
 *
 */
public class ScreenSaver implements Serializable{
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("delay")
    public int delay;

    /**
     * Has no JSON key of its own.
     */
    public Bitmap imageBitmap;
}
