/*
 * Fills the whole screen with one text view, built in code with no layout, that shows a fixed
 * Persian message.
 */
package com.zendenex.bankmashaghel.Activity;

import android.os.Bundle;
import android.widget.TextView;

public class AdsListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("آگهی شما ثبت شد");
        setContentView(textView);
    }
}
