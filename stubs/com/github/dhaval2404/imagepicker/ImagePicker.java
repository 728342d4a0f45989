// Stand-in for the dhaval2404 image picker (not served by any registry): picks an image through
// the cropper stand-in, which hands back the uri of the scaled and compressed file.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;

import com.theartofdev.edmodo.cropper.CropImage;

public class ImagePicker {
    private final Activity activity;
    private int maxKb = 1024, maxWidth = 1080, maxHeight = 1080;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker crop() {
        return this;
    }

    public ImagePicker compress(int maxKb) {
        this.maxKb = maxKb;
        return this;
    }

    public ImagePicker maxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start() {
        CropImage.activity(null).putExtra("maxKb", maxKb).putExtra("maxWidth", maxWidth).putExtra("maxHeight", maxHeight).start(activity);
    }
}
