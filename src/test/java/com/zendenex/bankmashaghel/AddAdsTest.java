/*
 * Drives the two-step ad form under Robolectric against the backend started by AppTest. Step one
 * checks the title, description and phone, then opens step two with the chosen plan and the mode.
 * Step two takes city, category, images, a map tap and the rules checkbox, sends the ad and opens
 * the pay page. The tests check the toasts, the started intents and the ad stored on the backend.
 * Spinners are set only after their adapters reach the expected size, since their items load
 * asynchronously.
 */
package com.zendenex.bankmashaghel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zendenex.bankmashaghel.Activity.AddAds2Activity;
import com.zendenex.bankmashaghel.Activity.AddAdsActivity;
import com.zendenex.bankmashaghel.Activity.WebViewActivity;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AddAdsTest extends AppTest {
    /**
     * Extras come as key, value pairs, and every caller here passes whole pairs.
     */
    private static Intent intent(Class<?> activity, String... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * count is the adapter size expected once the items load, for example 4 for the plan spinner.
     * The assert fails if the adapter never reaches it within the settle time.
     */
    private static void select(Spinner spinner, int count, int position) throws InterruptedException {
        assertTrue(settle(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count));
        // the one-argument setSelection of Robolectric's shadow tells the listener at once, and the spinner again on layout
        spinner.setSelection(position, false);
        // Idles the main looper for 100 ms so work posted by the selection, such as loading the
        // next spinner's items, runs before the test moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Fills step 1 and returns the intent of step 2. */
    private static Intent stepOne(String title, String mobile) throws Exception {
        // Mode "100" opens the form for a new ad, and setup() drives create, start and resume.
        AddAdsActivity activity = Robolectric.buildActivity(AddAdsActivity.class, intent(AddAdsActivity.class, "EditOrAdd", "100")).setup().get();
        // Waits for the plan spinner to hold 4 entries and picks position 2, which step two
        // receives as planid "2" with an image count of 3.
        select(activity.findViewById(R.id.spinner_ads), 4, 2);
        type(activity, R.id.et_title_ads, title);
        type(activity, R.id.et_dec_ads, "توضیح آگهی");
        type(activity, R.id.et_phone_ads, mobile);
        // When a check fails no activity starts, so this returns null and the caller reads the
        // toast instead.
        activity.findViewById(R.id.btn_ok).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pickImage(AddAds2Activity activity) throws Exception {
        // The nanoTime in the name gives each pick its own file.
        pickImage(activity, jpeg(activity.getCacheDir(), "p" + System.nanoTime() + ".jpg"));
    }

    private static void pickImage(AddAds2Activity activity, File picked) {
        // The select button starts the cropper for a result, and the test answers that request
        // directly.
        activity.findViewById(R.id.btn_select_img).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void stepOneChecksTheFormAndOpensStepTwo() throws Exception {
        // A four-digit phone fails the 11-digit length check, so step two does not start.
        assertEquals(null, stepOne("عنوان", "0912"));
        assertEquals("شماره تلفن دقیقا باید 11 رقم باشد", toast());
        // A title of only spaces is rejected like an empty one, with the general input toast.
        assertEquals(null, stepOne("  ", "09121234567"));
        assertEquals("لطفا ورودی های خود را چک کنید", toast());
        Intent next = stepOne("عنوان", "09121234567");
        assertEquals(AddAds2Activity.class.getName(), next.getComponent().getClassName());
        // planid, planimgcnt and checkedit carry the plan choice and the add mode on to step two.
        assertEquals("2", next.getStringExtra("planid"));
        assertEquals(3, next.getIntExtra("planimgcnt", 0));
        assertEquals("100", next.getStringExtra("checkedit"));
    }

    @Test
    public void stepTwoSendsTheAdWithImagesAndLocationThenOpensThePayPage() throws Exception {
        // Builds step two from the intent that step one produced, so it sees the same plan and
        // mode.
        AddAds2Activity activity = Robolectric.buildActivity(AddAds2Activity.class, stepOne("آگهی با نقشه", "09121234567")).setup().get();
        // Picks city 1 of 3, sub-city 2 of 3, category 2 of 4 and sub-category 1 of 2. The stored
        // ad later shows cat_id 2 and subcat_id 21.
        select(activity.findViewById(R.id.spinner_city), 3, 1);
        select(activity.findViewById(R.id.spinner_subcity), 3, 2);
        select(activity.findViewById(R.id.spinner_cat), 4, 2);
        select(activity.findViewById(R.id.spinnr_subcat), 2, 1);
        RecyclerView images = activity.findViewById(R.id.rec_add_ads);
        // Picks one image and deletes it, so sending with zero images triggers the
        // at-least-one-image toast.
        pickImage(activity);
        row(images, 0).findViewById(R.id.btn_delete).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("انتخاب حداقل ۱ تصویر الزامی است.", toast());
        // A file that was never written makes the pick fail with the error toast and adds no row.
        pickImage(activity, new File(activity.getCacheDir(), "removed.jpg"));
        assertEquals("خطایی رخ داده است", toast());
        // Two good picks give two rows, and deleting row 0 leaves one. With one image picked under
        // a 3-image plan, the button label then shows 2.
        pickImage(activity);
        pickImage(activity);
        assertEquals(2, count(images));
        row(images, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(1, count(images));
        assertEquals("انتخاب عکس (2)", ((Button) activity.findViewById(R.id.btn_select_img)).getText().toString());

        // Taps the map's view, down then up at (10,10). The stored ad's lat and lan are later
        // checked to start with 32.24 and 54.00.
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        // The rules link opens the web view with the law page address in its url extra.
        activity.findViewById(R.id.txt_role).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("http://adsite.example/page.php?page=law_page", rules.getStringExtra("url"));

        // Five idle seconds let pending work finish, after which the send button must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ok).getVisibility());
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("لطفا قوانین و مقررات را بپذیرید", toast());
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The loop just above drained the started activities, so the next one queued is the pay
        // page.
        activity.findViewById(R.id.btn_ok).performClick();
        // Sending is asynchronous, so the test waits until an activity start is queued.
        assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Uri pay = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("/api/pay.php", pay.getPath());
        // The pay URL is the started intent's data, and posting to it returns the page text with
        // the unpaid message.
        assertTrue(post(pay.toString()).contains("پرداخت انجام نشد"));

        // The adsid query parameter of the pay URL is the new ad's id. Reading it back with an
        // empty mobile returns the stored fields as JSON.
        JSONObject stored = new JSONObject(post("https://adsbackend.example/api/get_ads_edit_info.php", "ads_id", pay.getQueryParameter("adsid"), "mobile", ""));
        assertEquals("آگهی با نقشه", stored.getString("title"));
        assertEquals("1", stored.getString("image_used"));
        assertEquals("2", stored.getString("cat_id"));
        assertEquals("21", stored.getString("subcat_id"));
        // Compares by prefix so small float differences pass, and the message shows both values on
        // failure.
        assertTrue(stored.getString("lat") + " " + stored.getString("lan"), stored.getString("lat").startsWith("32.24") && stored.getString("lan").startsWith("54.00"));
    }

    @Test
    public void editingFillsTheFormFromTheStoredAdAndSavesTheChange() throws Exception {
        // Posts the ad straight to the backend so editing starts from a known stored ad.
        String id = sendAd("آگهی برای ویرایش");
        // Mode "99" with AdsId makes the form load that ad and fill in its fields.
        AddAdsActivity activity = Robolectric.buildActivity(AddAdsActivity.class,
                intent(AddAdsActivity.class, "EditOrAdd", "99", "AdsId", id)).setup().get();
        EditText title = activity.findViewById(R.id.et_title_ads);

        // Filling happens asynchronously, so the test waits for the title first. The plan spinner
        // then sits at position 2, which matches plan_id 2 from sendAd.
        assertTrue(settle(() -> title.getText().toString().equals("آگهی برای ویرایش")));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner_ads)).getSelectedItemPosition());
        title.setText("آگهی ویرایش شده");
        activity.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("99", next.getStringExtra("checkedit"));
        // Step one forwards the stored ad's coordinates as the lat and lan extras.
        assertEquals("31.880777 54.369972", next.getStringExtra("lat") + " " + next.getStringExtra("lan"));

        AddAds2Activity step2 = Robolectric.buildActivity(AddAds2Activity.class, next).setup().get();
        RecyclerView images = step2.findViewById(R.id.rec_add_ads);
        while (shadowOf(step2).getNextStartedActivity() != null) ;
        Spinner subcity = step2.findViewById(R.id.spinner_subcity), subcat = step2.findViewById(R.id.spinnr_subcat);
        assertTrue(settle(() -> count(images) == 1));
        // In edit mode, step two shows the ad's one stored image and selects sub-city position 2
        // and sub-category position 1 once those lists load.
        assertTrue(settle(() -> subcity.getSelectedItemPosition() == 2 && subcat.getSelectedItemPosition() == 1));
        ((CheckBox) step2.findViewById(R.id.checkbox)).setChecked(true);
        step2.findViewById(R.id.btn_ok).performClick();
        assertTrue(settle(() -> shadowOf(step2).peekNextStartedActivity() != null));
        assertEquals("/api/pay.php", shadowOf(step2).getNextStartedActivity().getData().getPath());
        JSONObject stored = new JSONObject(post("https://adsbackend.example/api/get_ads_edit_info.php", "ads_id", id, "mobile", ""));
        // Saving an edit also ends on the pay page; the stored title changes and image_used stays
        // 1.
        assertEquals("آگهی ویرایش شده", stored.getString("title"));
        assertEquals("1", stored.getString("image_used"));
    }
}
