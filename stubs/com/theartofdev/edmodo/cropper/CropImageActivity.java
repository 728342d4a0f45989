// Stand-in for the image cropper library (not served by any registry). Without an image uri it
// asks the system for one (ACTION_GET_CONTENT); it then scales the image to fit maxWidth x
// maxHeight, writes it as a JPEG under maxKb into the cache and hands back its file uri. It keeps
// the whole image: no crop frame is drawn.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null)
            finishWith(getIntent().getData());
        else if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null)
            finishWith(data.getData());
        else
            finish();
    }

    private void finishWith(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int maxWidth = getIntent().getIntExtra("maxWidth", 1080), maxHeight = getIntent().getIntExtra("maxHeight", 1080);
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            int maxBytes = getIntent().getIntExtra("maxKb", 1024) * 1024;
            for (int quality = 90; ; quality -= 10) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                if (file.length() <= maxBytes || quality <= 10)
                    break;
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
