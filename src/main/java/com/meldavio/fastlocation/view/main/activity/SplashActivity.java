/*
 * Shows the splash layout and waits for a tap on enter. That tap opens MainActivity and finishes
 * this screen.
 */
package com.meldavio.fastlocation.view.main.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;

/**
 * The first-run screen: the app's name and a button into the app.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.enter).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            // finish takes the splash off the back stack, so Back from MainActivity leaves the app
            // instead of returning here.
            finish();
        });
    }
}
