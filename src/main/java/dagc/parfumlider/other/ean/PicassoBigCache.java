/*
 * Builds one Picasso lazily on the first call and returns that same one on every later call,
 * whatever context is passed. The enum constant makes the holder a single instance, and
 * synchronized stops two threads from building two.
 */
package dagc.parfumlider.other.ean;

import android.app.ActivityManager;
import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * One Picasso for the whole app, with a memory cache of a quarter of the app's memory class
 * (Picasso's own default is a seventh).
 */
public enum PicassoBigCache {
    INSTANCE;

    private Picasso picasso;

    public synchronized Picasso getPicassoBigCache(Context context) {
        if (picasso == null) {
            Context app = context.getApplicationContext();
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // The memory class is in megabytes, so a class of 64 gives 1024*1024*64/4 = 16,777,216
            // bytes.
            int cacheSize = 1024 * 1024 * am.getMemoryClass() / 4;
            picasso = new Picasso.Builder(app).memoryCache(new LruCache(cacheSize)).build();
        }
        return picasso;
    }
}
