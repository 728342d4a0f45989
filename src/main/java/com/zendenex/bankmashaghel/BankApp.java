/*
 * Keeps the application context and shared values in static fields, readable anywhere once
 * onCreate has run.
 */
package com.zendenex.bankmashaghel;

import android.app.Application;
import android.content.Context;

public class BankApp extends Application {
    public static Context context;
    public static String con, tel, ins, ham;
    public static int userOnline, nasb;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
