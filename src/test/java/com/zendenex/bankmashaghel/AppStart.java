package com.zendenex.bankmashaghel;

import android.app.Activity;
import android.content.Intent;

import com.zendenex.bankmashaghel.Fragment.HomeFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs an activity (-Dstart, MainActivity by default, with -Dextras=k=v,k=v) as the
 * system would from an intent, lets the network answers arrive and prints what the screen shows.
 * -Dprefs=k=v,k=v writes the "total" prefs first, as the sign-in and city picker this code lacks would.
 */
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        pairs("prefs").forEach((key, value) -> HomeFragment.saveSharePref(RuntimeEnvironment.getApplication(), key, value));
        Class<?> type = Class.forName("com.zendenex.bankmashaghel.Activity." + System.getProperty("start", "MainActivity"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        pairs("extras").forEach((key, value) -> intent.putExtra(key, value));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        settle(() -> false);
        System.out.println(texts(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The k=v,k=v pairs of a system property, in their order. */
    private static Map<String, String> pairs(String property) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : System.getProperty(property, "").split(","))
            if (pair.contains("="))
                pairs.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        return pairs;
    }
}
