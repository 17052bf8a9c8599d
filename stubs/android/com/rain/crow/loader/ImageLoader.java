// Small stand-in for the PhotoPick picker library (com.rain.crow), written for this app from its callers.
package com.rain.crow.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads the picture at path into view; the app supplies one (Glide). */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView view);
}
