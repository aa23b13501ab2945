/*
 * Launch screen that opens the dashboard at once and finishes itself, so Back from the dashboard
 * does not return here.
 */
package com.bitmovin.demo.player;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
