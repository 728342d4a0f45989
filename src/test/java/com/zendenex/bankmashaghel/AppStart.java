package com.zendenex.bankmashaghel;

import android.app.Activity;
import android.content.Intent;

import com.zendenex.bankmashaghel.Fragment.HomeFragment;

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
        for (String pref : System.getProperty("prefs", "").split(","))
            if (pref.contains("="))
                HomeFragment.saveSharePref(RuntimeEnvironment.getApplication(), pref.substring(0, pref.indexOf('=')), pref.substring(pref.indexOf('=') + 1));
        Class<?> type = Class.forName("com.zendenex.bankmashaghel.Activity." + System.getProperty("start", "MainActivity"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String extra : System.getProperty("extras", "").split(","))
            if (extra.contains("="))
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        settle(() -> false);
        System.out.println(texts(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
