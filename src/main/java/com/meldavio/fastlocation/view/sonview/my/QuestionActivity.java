/*
 * Shows a fixed layout of common questions; the only behaviour is the back button closing the
 * screen.
 */
package com.meldavio.fastlocation.view.sonview.my;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;

/**
 * Common questions, from the string resources.
 */
public class QuestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
