// Stand-in for the image cropper library (not served by any registry): starts CropImageActivity
// for a result that hands back the uri of the prepared image.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(new Intent().setData(uri));
    }

    /** True when the uri cannot be read without the storage permission, which is not granted. */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null;
        } catch (Exception e) {
            return true;
        }
    }

    public static final class ActivityBuilder {
        private final Intent intent;

        ActivityBuilder(Intent intent) {
            this.intent = intent;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra("guidelines", guidelines.name());
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        /** Extras: "maxWidth", "maxHeight" in pixels and "maxKb", the largest JPEG to hand back. */
        public ActivityBuilder putExtra(String name, int value) {
            intent.putExtra(name, value);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
