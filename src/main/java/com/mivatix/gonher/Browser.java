package com.mivatix.gonher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

/**
 * Shows the page of the "URL" extra in a WebView, under an action bar titled with the "Title"
 * extra.
 */
public class Browser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        Bundle extras = getIntent().getExtras();
        Objects.requireNonNull(getSupportActionBar()).setTitle(Objects.requireNonNull(extras).getString("Title"));
        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        WebView webView = findViewById(R.id.webView);
        // The document viewer behind some links needs JavaScript, and links stay in this screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("URL"));
    }
}
