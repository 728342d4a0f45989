/*
 * Starts MainActivity against the backend and checks the home fragment. The tests cover the first
 * load of categories, slider and ads, filtering by category and two sub-category levels, paging on
 * scroll, pull-to-refresh, and the reload after a city change. The slider's adapter and the swipe
 * layout's listener are reached by reflection.
 */
package com.zendenex.bankmashaghel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.SliderLayout;
import com.zendenex.bankmashaghel.Activity.AddAdsActivity;
import com.zendenex.bankmashaghel.Activity.MainActivity;
import com.zendenex.bankmashaghel.Fragment.HomeFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private RecyclerView cats, subCats, subCats2, ads;

    private MainActivity start() throws Exception {
        // Each test starts its own activity and keeps the controller so it can pause and resume it
        // later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        cats = activity.findViewById(R.id.rec_cat);
        subCats = activity.findViewById(R.id.rec_sub_cat);
        subCats2 = activity.findViewById(R.id.rec_sub_cat_2);
        ads = activity.findViewById(R.id.rec_home);
        // The ads and the categories load asynchronously, so the test waits until both lists have
        // rows.
        assertTrue(settle(() -> count(ads) > 0 && count(cats) > 0));
        return activity;
    }

    private static int slides(SliderLayout slider) throws Exception {
        // Calls getRealAdapter through reflection to count the slides.
        Method adapter = SliderLayout.class.getDeclaredMethod("getRealAdapter");
        adapter.setAccessible(true);
        return ((com.daimajia.slider.library.SliderAdapter) adapter.invoke(slider)).getCount();
    }

    @Test
    public void homeLoadsSliderCategoriesAndNewestAds() throws Exception {
        MainActivity activity = start();
        assertEquals(4, count(cats));
        assertEquals(10, count(ads));
        assertEquals(3, slides(activity.findViewById(R.id.slider)));
        // The home load also fills BankApp.con and BankApp.nasb from the backend.
        assertEquals("۰۳۵۳۰۰۰۰۰۰۰", BankApp.con);
        assertTrue(BankApp.nasb > 0);
        activity.findViewById(R.id.btn_add_ads).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAdsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100", next.getStringExtra("EditOrAdd"));
    }

    @Test
    public void categoryThenSubCategoriesFilterTheAds() throws Exception {
        start();
        // Category row 1 shows two sub-categories and narrows the ads to 7. Sub-category row 0
        // then opens a second level of two, whose first row leaves 3 ads. Category row 0 clears
        // both levels and brings back the full ad list.
        clickRow(cats, 1);
        assertTrue(settle(() -> count(subCats) == 2 && count(ads) == 7));
        clickRow(subCats, 0);
        assertTrue(count(subCats) + " " + texts(subCats) + count(subCats2), settle(() -> count(subCats2) == 2));
        clickRow(subCats2, 0);
        assertTrue(settle(() -> count(ads) == 3));
        clickRow(cats, 0);
        assertTrue(settle(() -> count(subCats) == 0 && count(subCats2) == 0 && count(ads) >= 10));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        start();
        // Scrolling far past the end must grow the list beyond its first 10 ads, which shows that
        // a next page loaded.
        ads.scrollBy(0, 100000);
        assertTrue(settle(() -> count(ads) > 10));
    }

    @Test
    public void pullToRefreshReloadsAdsAndCityChangeReloadsSlider() throws Exception {
        MainActivity activity = start();
        // Sends a new ad straight to the backend so the refresh has a newest ad to show first.
        sendAd("آگهی تازه");
        // Reads the swipe layout's private listener field and calls it directly, in place of a
        // swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        assertTrue(settle(() -> texts(ads).startsWith("آگهی تازه")));

        SliderLayout slider = activity.findViewById(R.id.slider);
        // Setting changecity to 1 before a pause and resume makes the fragment reload and reset
        // the flag to 0, and the slider still holds 3 slides.
        HomeFragment.saveSharePref(activity, "changecity", "1");
        controller.pause().resume();
        assertEquals("0", HomeFragment.loadPref(activity, "changecity"));
        assertTrue(settle(() -> texts(ads).startsWith("آگهی تازه")));
        assertEquals(3, slides(slider));
    }
}
