/*
 * Shows the terms of use from a bundled HTML asset in a WebView and blocks progress until two
 * checkboxes are ticked. On acceptance it stores "tncapplied" as true in ServerConfig preferences,
 * which SplashActivity checks to skip this screen on later launches. It then opens the main screen
 * and finishes. TermsWebViewClient keeps link navigation inside the WebView and shows the progress
 * bar while a page loads.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

public class TermsNRuleActivity extends androidx.appcompat.app.AppCompatActivity {

    private WebView termsWebView;
    private Button acceptButton;
    private ProgressBar progressBar;
    public CheckBox firstCheckBox,secondCheckBox;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsnruleactivity);


        termsWebView = findViewById(R.id.termsweb);
        acceptButton = findViewById(R.id.randomvc);
        progressBar = findViewById(R.id.progressbar_webview);
        firstCheckBox = findViewById(R.id.first_check);
        secondCheckBox = findViewById(R.id.second_check);
        termsWebView.getSettings().setJavaScriptEnabled(true);
        termsWebView.getSettings().setSaveFormData(true);
        termsWebView.getSettings().setBuiltInZoomControls(false);
        termsWebView.setWebViewClient(new TermsWebViewClient());
        termsWebView.loadUrl("file:///android_asset/termsofuse.html");
        termsWebView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.rvcallwhitebg));

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both boxes must be checked. Otherwise a toast asks for them and the screen stays
                // open.
                if(firstCheckBox.isChecked() && secondCheckBox.isChecked())
                {
                    ServerConfig.getInstance(getApplicationContext()).prefs.edit().putBoolean("tncapplied", true).apply();
                    MainActivity.start(TermsNRuleActivity.this);
                    finish();
                }else
                {
                    Toast.makeText(TermsNRuleActivity.this,"Select Above Options to Continue",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An inner, non-static class, so it can reach progressBar from the enclosing activity.
     */
    final class TermsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every followed link inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Hides the bar on a load error too, so the spinner does not keep running when a page
            // fails.
            progressBar.setVisibility(View.GONE);
        }
    }
}
