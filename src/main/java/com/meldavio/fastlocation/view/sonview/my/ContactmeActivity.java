/*
 * Shows a fixed layout whose only behaviour is the back button closing the screen; the text comes
 * from the layout's resources.
 */
package com.meldavio.fastlocation.view.sonview.my;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;

/**
 * The service's contact details, from the string resources.
 */
public class ContactmeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
