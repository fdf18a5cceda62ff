/*
 * Lets the user pick an age, saves it to the app's private preferences under "ageofuser", then
 * opens CreateUserQB, sometimes showing a full-screen ad first. onCreate starts loading a banner
 * and an interstitial ad and wires up the Next and back buttons. Next either saves and moves on at
 * once, or, when the interstitial has loaded, shows a blocking loader and after two seconds shows
 * the ad. In that case the save and the navigation happen in the ad's dismiss or error callback.
 * onPause and onDestroy cancel that pending step and hide the loader, so leaving within the delay
 * skips the ad, the save and the navigation.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorvolix.livevideochat.randomchatting.dialogs.ProgressHelper;
import com.shawnlin.numberpicker.NumberPicker;

public class AgeNumberActivity extends BaseActivity {
    /**
     * Editor taken from prefs and used by both Next paths; it writes with apply, so the age is
     * stored asynchronously.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs = null;
    private NumberPicker numberPicker;
    private ImageView backButton;
    private LinearLayout adContainer;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * A new loader is created on each Next tap that finds a loaded ad; it is kept in a field so
     * onPause and onDestroy can hide it.
     */
    private ProgressHelper.Loader loadingDialog;
    /**
     * handler and delayedShowTask are set only when the ad path runs; otherwise they stay null,
     * which the checks in onPause and onDestroy rely on.
     */
    private Handler handler;
    private Runnable delayedShowTask;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AgeNumberActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenumberactivity);

        // Opens the file named after the package, the same one CreateUserQB opens, so both screens
        // see the same keys.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adContainer = findViewById(R.id.fabbancontainer);
        backButton = findViewById(R.id.onback);

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fanintid));
        interstitialAd.loadAd();
        // Every callback here is empty; this listener is replaced just before the ad is shown in
        // the Next handler.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        bannerAd = new AdView(this, getResources().getString(R.string.fanbanid), AdSize.BANNER_HEIGHT_90);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing first leaves only one banner in the container if onAdLoaded fires more
                // than once; the container is made visible only once an ad exists.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        findViewById(R.id.nextfromage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a loaded interstitial takes the delayed path; if loading failed or is still
                // running, the else branch saves the age and moves on with no delay.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog = new ProgressHelper.Loader(AgeNumberActivity.this);
                    // Not cancelable, so the user cannot dismiss the loader during the two-second
                    // wait before the ad.
                    loadingDialog.cancelable = false;
                    loadingDialog.showLoader();

                    handler = new Handler();
                    delayedShowTask = new Runnable() {
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.hideLoader();
                            }
                            interstitialAd.show();
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Reloads the ad so a later Next tap can find a fresh one,
                                    // then stores the picker value and opens the next screen.
                                    interstitialAd.loadAd();

                                    prefsEditor.putInt("ageofuser", numberPicker.getValue());
                                    prefsEditor.apply();

                                    CreateUserQB.start(AgeNumberActivity.this);

                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // A display error goes to the dismiss handler, so the age is
                                    // still saved and the user still reaches CreateUserQB.
                                    onInterstitialDismissed(ad);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });

                        }
                    };
                    // The loader blocks the screen for these 2000 ms before the ad appears.
                    handler.postDelayed(delayedShowTask, 2000);

                } else {
                    prefsEditor.putInt("ageofuser", numberPicker.getValue());
                    prefsEditor.apply();

                    CreateUserQB.start(AgeNumberActivity.this);
                }
            }
        });


        // Looked up after the Next listener is attached; this works because the listener reads
        // numberPicker only on a tap, after onCreate has finished.
        numberPicker = findViewById(R.id.number_picker);
        // Shows the last saved age, or 22 when nothing has been stored yet.
        numberPicker.setValue(prefs.getInt("ageofuser", 22));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both ads are destroyed together with the activity, along with any pending show task and
        // the loader.
        bannerAd.destroy();
        interstitialAd.destroy();
        if (handler != null && delayedShowTask != null) {
            handler.removeCallbacks(delayedShowTask);
        }

        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null && delayedShowTask != null) {
            // An ad that is scheduled but not yet shown is dropped when the activity pauses; a new
            // Next tap schedules it again.
            handler.removeCallbacks(delayedShowTask);
        }

        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }

}
