// Small stand-in for the PhotoPick picker library (com.rain.crow), written for this app from its callers.
package com.rain.crow;

import android.content.Context;
import android.widget.Toast;

public final class PhotoPick {
    private static Context context;

    private PhotoPick() {
    }

    /** Called once from Application.onCreate; toast() shows its messages with this context. */
    public static void init(Context context) {
        PhotoPick.context = context.getApplicationContext();
    }

    public static void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
