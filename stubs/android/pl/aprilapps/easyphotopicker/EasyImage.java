/*
 * Stand-in for EasyImage (camera/gallery picker library, not served): it asks the device for an
 * image (a gallery pick or a camera shot) and hands the picked image back as a file in the app's
 * cache. Called members only.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    static final int REQUEST_PICK = 7459;

    private final String chooserTitle;
    private final String folderName;
    private final ChooserType chooserType;

    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    public static class Builder {
        private String chooserTitle = "";
        private String folderName = "EasyImage";
        private ChooserType chooserType = ChooserType.CAMERA_AND_GALLERY;

        public Builder(Context context) {
        }

        public Builder setChooserTitle(String title) {
            chooserTitle = title;
            return this;
        }

        /** Copies to the public gallery are not made here. */
        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            return this;
        }

        public Builder setChooserType(ChooserType type) {
            chooserType = type;
            return this;
        }

        public Builder setFolderName(String name) {
            folderName = name;
            return this;
        }

        /** One image is handed back per pick. */
        public Builder allowMultiple(boolean multiple) {
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }

    private EasyImage(Builder builder) {
        chooserTitle = builder.chooserTitle;
        folderName = builder.folderName;
        chooserType = builder.chooserType;
    }

    /** Asks the device's pickers (gallery, and the camera when chosen) for an image. */
    public void openChooser(Fragment fragment) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), chooserTitle);
        if (chooserType == ChooserType.CAMERA_AND_GALLERY) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        fragment.startActivityForResult(chooser, REQUEST_PICK);
    }

    /** Turns the picker's answer into a file: the picked image's content, or the camera's shot. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri picked = data == null ? null : data.getData();
        MediaSource source = picked != null ? MediaSource.GALLERY : MediaSource.CAMERA_IMAGE;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source);
            return;
        }
        File folder = new File(activity.getCacheDir(), folderName);
        File file = new File(folder, "EasyImage_" + System.currentTimeMillis() + ".jpg");
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (picked != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(picked)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                Bitmap shot = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (shot == null) {
                    throw new IOException("The camera handed back no image");
                }
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, source);
            return;
        }
        callbacks.onMediaFilesPicked(new MediaFile[]{new MediaFile(Uri.fromFile(file), file)}, source);
    }
}
