/*
 * Lets the user create or edit the local chat profile: a name, a gender and a country code, kept
 * as the nm, gndr and ctr preferences. onCreate fills the form from those preferences, wires the
 * spinner and country picker to the gender and country fields, and starts loading an interstitial
 * ad. On Done the three values are checked. If the ad has loaded, a loader shows for 2000 ms, then
 * the ad is shown, and the profile is saved and the screen closed once the ad is dismissed or
 * fails. Otherwise the profile is saved and the screen closed at once.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorvolix.livevideochat.randomchatting.MainApplication;
import com.dorvolix.livevideochat.randomchatting.R;
import com.dorvolix.livevideochat.randomchatting.customspinner.CustomSpinner;
import com.dorvolix.livevideochat.randomchatting.dialogs.ProgressHelper;

import java.util.ArrayList;
import java.util.List;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class Chat_LetsCreate extends AppCompatActivity {


    LinearLayout doneButton;
    ImageView backButton;
    CustomSpinner genderSpinner;
    /**
     * Encoded as 1 for Male and 0 for Female, so spinner position 0 maps to 1 and position 1 maps
     * to 0. The value is saved as text under gndr.
     */
    int gender = 1;
    /**
     * Country code; it stays empty until it is read from preferences or chosen in the picker, and
     * an empty code blocks saving.
     */
    String country = "";
    private ExtendedEditText nameEditText;
    private TextFieldBoxes textFieldBoxes;
    private ProgressHelper.Loader loadingDialog;
    /**
     * handler and delayedRunnable are kept so that onPause and onDestroy can cancel the delayed ad
     * step before it runs.
     */
    private Handler handler;
    private Runnable delayedRunnable;
    private InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_letscreate);
        nameEditText = findViewById(R.id.user_name);
        doneButton = findViewById(R.id.done);
        backButton = findViewById(R.id.goback);
        genderSpinner = findViewById(R.id.my_spinner);
        textFieldBoxes = findViewById(R.id.text_field_boxes);

        textFieldBoxes.requestFocus();

        List<String> genders = new ArrayList<String>();
        genders.add("Male");
        genders.add("Female");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, genders);
        genderSpinner.setAdapter(dataAdapter);

        genderSpinner.setDownArrowTintColor(getResources().getColor(R.color.burning_pink));
        genderSpinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener<String>() {
            @Override
            public void onItemClick(int position) {
                // The positions follow the order of the genders list: 0 is Male and 1 is Female.
                switch (position) {
                    case 0: {
                        gender = 1;
                        break;
                    }
                    case 1: {
                        gender = 0;
                        break;
                    }
                }
            }
        });


        String name = AppUtils.getPreference(Chat_LetsCreate.this, "nm", "");
        // A missing gndr preference defaults to "1", which is Male.
        gender = Integer.parseInt(AppUtils.getPreference(Chat_LetsCreate.this, "gndr", "1"));
        country = AppUtils.getPreference(Chat_LetsCreate.this, "ctr", "");

        // Loading starts now so the ad can be ready by the time Done is pressed. This first
        // listener does nothing; a second listener is set when the ad is shown.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fanintid));
        // Load a new interstitial ad.
        interstitialAd.loadAd();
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


        try {


            // The spinner selection is restored only when a saved name exists. Gender 1 selects
            // position 0 (Male), and any other value selects position 1.
            if (!TextUtils.isEmpty(name)) {
                nameEditText.setText(name);
                genderSpinner.setSelection(gender == 1 ? 0 : 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The checks run in the order name, gender, country and stop at the first failure
                // with an alert, so nothing is saved until all three pass.
                final String name = nameEditText.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    MainApplication.getInstance().showAlert(Chat_LetsCreate.this, "Enter Name", "Enter your original Name to create profile");
                    return;
                }


                if (!genderSpinner.isSelected()) {
                    MainApplication.getInstance().showAlert(Chat_LetsCreate.this, "Select Gender", "Select your Gender to create profile");
                    return;
                }

                if (TextUtils.isEmpty(country)) {
                    MainApplication.getInstance().showAlert(Chat_LetsCreate.this, "Select Country", "Select your country where do you belong in");
                    return;
                }

                // With a loaded ad, saving waits for the ad to finish; with none, the else branch
                // saves at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog = new ProgressHelper.Loader(Chat_LetsCreate.this);
                    loadingDialog.cancelable = false;
                    loadingDialog.showLoader();

                    // Example: Done at time 0 shows the non-cancelable loader, and at 2000 ms the
                    // loader is hidden and the ad is shown. Leaving the screen before then
                    // triggers onPause, which removes this runnable, so neither the ad nor the
                    // save happens.
                    handler = new Handler();
                    delayedRunnable = new Runnable() {
                        @Override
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

                                    // The profile is saved only here, after the ad closes. The
                                    // name is the value read when Done was pressed, while gender
                                    // and country are read from the fields at this moment.
                                    AppUtils.savePreference(Chat_LetsCreate.this, "nm", name);
                                    AppUtils.savePreference(Chat_LetsCreate.this, "gndr", gender + "");
                                    AppUtils.savePreference(Chat_LetsCreate.this, "ctr", country);
                                    finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // An ad failure takes the same path as a dismissal, so the
                                    // profile is still saved and the screen closed.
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
                    handler.postDelayed(delayedRunnable, 2000);
                }

                else {
                    // The same three writes as after the ad, so both paths leave the same
                    // preferences.
                    AppUtils.savePreference(Chat_LetsCreate.this, "nm", name);
                    AppUtils.savePreference(Chat_LetsCreate.this, "gndr", gender + "");
                    AppUtils.savePreference(Chat_LetsCreate.this, "ctr", country);
                    finish();
                }

            }
        });


        final LinearLayout countryLayout = findViewById(R.id.country);
        final ImageView flagImage = findViewById(R.id.flag);
        final TextView countryNameText = findViewById(R.id.counrty);

        try {
            // The saved code is matched against every country without regard to case to show its
            // flag and name. If no country matches, the flag and name stay as the layout defines
            // them.
            if (!TextUtils.isEmpty(country)) {
                for (com.countrypicker.Country countryInfo : com.countrypicker.Country.getAllCountries()) {
                    if (country.equalsIgnoreCase(countryInfo.code)) {
                        flagImage.setVisibility(View.VISIBLE);
                        flagImage.setImageResource(countryInfo.flag);
                        countryNameText.setText(countryInfo.name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final com.countrypicker.CountryPicker picker = com.countrypicker.CountryPicker.newInstance("Select Country");
                // The picked country's code, not its name, becomes the country field, and that
                // code is what gets saved under ctr.
                picker.listener = new com.countrypicker.CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flag) {
                        Logger.logDebug("COUNTRY", name + "  " + code + "  " + dialCode + "   " + flag);

                        flagImage.setVisibility(View.VISIBLE);
                        flagImage.setImageResource(flag);
                        countryNameText.setText(name);
                        picker.dismiss();
                        country = code;
                    }
                };

                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");

            }
        });


        // The end icon of the text field box clears the typed name.
        textFieldBoxes.getEndIconImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setText("");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad, then repeats the cleanup done in onPause: it removes the pending step
        // and hides the loader.
        interstitialAd.destroy();
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending step here stops the ad from being shown after the user has left the
        // screen, and the loader is hidden along with it.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }


}
