/*
 * Part of the EasyImage stand-in (see EasyImage): a picked image, as a Uri and as a file.
 */
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

public class MediaFile {

    private final Uri uri;
    private final File file;

    public MediaFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public Uri component1() {
        return uri;
    }

    public File component2() {
        return file;
    }
}
