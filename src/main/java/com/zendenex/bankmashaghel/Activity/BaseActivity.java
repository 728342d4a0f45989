/*
 * Empty AppCompat activity that every activity shown here extends.
 */
package com.zendenex.bankmashaghel.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
