package top.idnews.core.glide;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows an image resource in a view (the app used Glide for this; a resource needs no Glide).
 */
public class GlideImageLoader {

    public static void load(Context context, ImageView imageView, int resId) {
        // Runs on the caller's thread, so call it from the main thread.
        imageView.setImageResource(resId);
    }
}
