/*
 * Inflates the main layout, adds the home fragment to its container, and makes the add button open
 * the ad form in add mode.
 */
package com.zendenex.bankmashaghel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendenex.bankmashaghel.Fragment.HomeFragment;
import com.zendenex.bankmashaghel.R;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomeFragment.newInstance()).commit();
        findViewById(R.id.btn_add_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MainActivity.this, AddAdsActivity.class);
                in.putExtra("EditOrAdd", "100");
                startActivity(in);
            }
        });
    }
}
