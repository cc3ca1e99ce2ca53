package com.normelor.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    /**
     * The file a file:// Uri names; null for any other Uri.
     */
    public static File getFile(Context context, Uri uri) {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }
}
