/*
 * Base class for the Robolectric tests. It starts the backend once per test class and offers
 * helpers for the rest. settle runs the main looper until a condition holds, which is how the
 * tests wait for answers that only arrive when the looper is idled. Other helpers read list rows,
 * toasts and on-screen text, post forms over HTTP as the app does, store a ready-made ad and write
 * small JPEG files.
 */
package com.zendenex.bankmashaghel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in and lets the main looper run until the network answers arrive.
 * Conscrypt is off: the JDK's TLS serves the stand-in's https and cannot share a JVM with it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Hands the backend a new temporary directory for each test class.
        backend.BackendServer.start(Files.createTempDirectory("backend").toFile());
    }

    /** Runs the main looper until the condition holds (false after 15 s). */
    public static boolean settle(BooleanSupplier condition) throws InterruptedException {
        // The limit is the settle system property in milliseconds, 15000 by default. Each round
        // idles the looper, checks the condition, then sleeps 30 ms so background answers can
        // post.
        for (long end = System.currentTimeMillis() + Long.getLong("settle", 15000); System.currentTimeMillis() < end; Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
        }
        // Callers wrap the result in assertTrue. A condition that never holds just waits out the
        // full time.
        return false;
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0, so settle can poll before data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) throws InterruptedException {
        // A row that is off screen has no view holder until laid out, so the list scrolls first.
        // If the row never appears, the last line throws a NullPointerException.
        list.scrollToPosition(position);
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) throws InterruptedException {
        row(list, position).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts that a view and its children show, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        // Visits children in order, depth first, so the lines follow the view tree.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Posts a form to the backend as the app does and returns the answer. */
    static String post(String url, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params are name, value pairs. Only the values are URL-encoded as UTF-8; the names go in
        // as given.
        for (int i = 0; i < params.length; i += 2)
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST with the form body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the answer completes the request, and an HTTP error status makes getInputStream
        // throw.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends an ad with one image in category 2/21 of city 2/4, owned by the empty mobile. */
    static String sendAd(String title) throws Exception {
        java.io.ByteArrayOutputStream image = new java.io.ByteArrayOutputStream();
        // Builds an 8 by 8 black RGB image, encodes it as JPEG with desktop ImageIO and sends it
        // base64 as img0.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        String answer = post("http://adsite.example/api/send_ads.php", "title", title, "desc", "توضیح", "mobile-ads", "09123456789",
                "mobile", "", "plan_id", "2", "cat_id", "2", "subcat_id", "21", "city_id", "2", "subcity_id", "4",
                "img0", java.util.Base64.getEncoder().encodeToString(image.toByteArray()));
        // The answer is JSON whose adsid field is the new ad's id.
        return new org.json.JSONObject(answer).getString("adsid");
    }

    static File jpeg(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // A 40 by 30 bitmap compressed at quality 90 gives a real JPEG that the app can decode
        // when it is picked.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
