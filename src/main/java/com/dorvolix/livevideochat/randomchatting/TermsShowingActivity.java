/*
 * Shows the bundled terms-of-use HTML in a WebView and returns to the previous screen when the
 * onback view is tapped.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/** Shows the terms of use page. */
public class TermsShowingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsshowingactivity);

        WebView termsWebView = findViewById(R.id.termsweb);
        termsWebView.loadUrl("file:///android_asset/termsofuse.html");
        findViewById(R.id.onback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
