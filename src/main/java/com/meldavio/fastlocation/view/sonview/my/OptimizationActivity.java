/*
 * Shows a fixed layout of background-running instructions; the only behaviour is the back button
 * closing the screen.
 */
package com.meldavio.fastlocation.view.sonview.my;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;

/**
 * How to keep location sharing running in the background, from the string resources.
 */
public class OptimizationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
