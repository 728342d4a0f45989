// Stand-in for the image cropper library (not served by any registry): the guideline setting.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { OFF, ON }
}
