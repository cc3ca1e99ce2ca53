package com.github.galnotro.retrofit.network;

import android.content.Context;

/**
 * Screen helpers for the web payment sheets.
 */
public class Utils {

    /** The screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
