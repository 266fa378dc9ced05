/*
 * Puts the "title" extra in the header and loads the "url" extra into a WebView. The back view
 * closes the screen.
 */
package com.meldavio.fastlocation.view.main.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;

/**
 * A web page: the "title" extra above the page of the "url" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // Without a WebViewClient, following a link would hand it to another app. With one, pages
        // keep loading inside this view.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript stays off, since the WebView's settings are left at their defaults.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
