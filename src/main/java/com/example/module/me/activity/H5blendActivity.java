/*
 * Opens a web page inside the activity. The page address is read from the "H5PageUrl" extra of the
 * launching intent, and the back bar closes the screen.
 */
package com.example.module.me.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.example.module.common.base.BaseActivity;
import com.example.module.me.R;

/**
 * Shows the web page given in the "H5PageUrl" extra (data statistics, certificates).
 */
public class H5blendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5blend);
        RelativeLayout h5BackRl = findViewById(R.id.h5BackRl);
        h5BackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView h5WebView = findViewById(R.id.h5WebView);
        h5WebView.getSettings().setJavaScriptEnabled(true);
        h5WebView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, tapping a link would pass the navigation to an outside app
        // instead of loading it in this WebView.
        h5WebView.setWebViewClient(new WebViewClient());
        // The page is loaded once, in onCreate, so a new address needs a new launch of the
        // activity.
        h5WebView.loadUrl(getIntent().getStringExtra("H5PageUrl"));
    }
}
