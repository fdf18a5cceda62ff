/*
 * Collects a username and a gender, signs the device in to QuickBlox as a user built from the
 * Android ID, then opens SearchUserActivity. On Next, after field and network checks, a one-time
 * RateDialog may appear; otherwise registerNewUser creates the user and falls back to updateUser
 * on HTTP 422. logIn then hands the user to VideoCallService with a pending result.
 * onActivityResult gets the login outcome, stores the user in ChatSessionManager and calls
 * updateUser again, whose success path clears the task and starts the search screen. Each failure
 * on this chain hides the loader and shows an alert through MainApplication.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.hsalf.smilerating.SmileRating;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;
import com.dorvolix.livevideochat.randomchatting.base.BaseApplication;
import com.dorvolix.livevideochat.randomchatting.base.session.ChatSessionManager;
import com.dorvolix.livevideochat.randomchatting.dialogs.ProgressHelper;
import com.dorvolix.livevideochat.randomchatting.customspinner.CustomSpinner;
import com.dorvolix.livevideochat.randomchatting.Utils.AppPrefs;
import com.dorvolix.livevideochat.randomchatting.Utils.SimpleCallback;
import com.dorvolix.livevideochat.randomchatting.Utils.UserRequests;
import com.dorvolix.livevideochat.randomchatting.services.VideoCallService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class CreateUserQB extends BaseActivity {
    /**
     * Public static flag set to true at the end of onCreate, so other classes can check whether
     * this screen has been created.
     */
    public static boolean isActive = false;
    ProgressHelper.Loader loader;
    SharedPreferences.Editor prefsEditor;
    ExtendedEditText usernameField;
    private ImageView backButton;
    private AdView bannerAd;
    private String className = CreateUserQB.class.getSimpleName();
    private TextFieldBoxes usernameBoxes;
    /**
     * The user passed to logIn; onActivityResult reads it back because the service result carries
     * only a success flag and an error message.
     */
    private QBUser pendingUser;
    private CustomSpinner genderSpinner;
    /**
     * Starts at 1, the same value the spinner's first item, "Male", maps to.
     */
    int gender = 1;
    private String deviceId;
    private LinearLayout adContainer;
    SharedPreferences prefs = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateUserQB.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createuserqb);

        // The Android ID is the same on each launch on a given device, so registerNewUser builds
        // the same login every time.
        deviceId = Settings.Secure
                .getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        AppPrefs.saveStringIfChanged(AppPrefs.ANDROID_ID_KEY, deviceId, this);
        // The password is generated once as a random UUID and kept in AppPrefs; later launches
        // reuse it, and both registerNewUser and logIn read it back.
        if (AppPrefs.getString(AppPrefs.USER_PASS_KEY, "", this).isEmpty()) {
            AppPrefs.saveStringIfChanged(AppPrefs.USER_PASS_KEY, UUID.randomUUID().toString(), this);
        }

        loader = new ProgressHelper.Loader(this);
        loader.cancelable = false;
        adContainer = findViewById(R.id.fabbancontainer);

        usernameField = findViewById(R.id.user_name);
        backButton = findViewById(R.id.onback);

        usernameField.requestFocus();

        usernameBoxes = findViewById(R.id.text_field_boxes);
        usernameBoxes.requestFocus();

        genderSpinner = findViewById(R.id.my_spinner);
        List<String> list = new ArrayList<>();
        list.add("Male");
        list.add("Female");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        genderSpinner.setAdapter(dataAdapter);

        genderSpinner.setDownArrowTintColor(getResources().getColor(R.color.burning_pink));
        genderSpinner.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener<String>() {
            @Override
            public void onItemClick(int i) {
                // Maps spinner position to gender: position 0 ("Male") gives 1 and position 1
                // ("Female") gives 0; any other position keeps the previous value.
                switch (i) {

                    case 0:
                        gender = 1;
                        break;

                    case 1:
                        gender = 0;
                        break;
                }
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

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        findViewById(R.id.nextfromlogin)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: empty username, then gender selection, then
                        // network. Each failure shows an alert and stops.
                        if (usernameField.getText().toString().equals("")) {
                            MainApplication.getInstance()
                                    .showAlert(CreateUserQB.this, "Username Requires",
                                            "Please enter username or nickname to meet the strangers.");
                        } else if (!genderSpinner.isSelected()) {
                            MainApplication.getInstance()
                                    .showAlert(CreateUserQB.this, "Select Gender",
                                            "Select your Gender");
                        } else {
                            if (MainApplication.getInstance().isNetworkAvailable()) {
                                // The rate dialog appears until "ratedialog" is stored as true;
                                // while it shows, registration starts from the dialog's yes
                                // handler instead of here.
                                if (!prefs.getBoolean("ratedialog", false)) {
                                    RateDialog rateDialog = new RateDialog(CreateUserQB.this, ServerConfig.getInstance(CreateUserQB.this).prefs.getBoolean("iscomp", false));
                                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                                    // Copies the window's current attributes so only width and
                                    // height change; they are applied after show(), once the
                                    // window exists.
                                    layoutParams.copyFrom(rateDialog.getWindow().getAttributes());

                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


                                    rateDialog.show();
                                    rateDialog.getWindow().setAttributes(layoutParams);
                                    rateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    rateDialog.getWindow().setDimAmount(0.7f);
                                    rateDialog.setCanceledOnTouchOutside(false);

                                } else {
                                    // The loader is not cancelable (set in onCreate) and stays up
                                    // until the chain reaches SearchUserActivity or an error path
                                    // hides it.
                                    loader.showLoader();
                                    hideKeyboard();
                                    registerNewUser();
                                }
                            } else {
                                MainApplication.getInstance().showAlert(CreateUserQB.this, "Internet Requires!", "Internet requires to get connected..");
                            }
                        }
                    }
                });

        // The end icon of the text field box clears the typed username.
        usernameBoxes.getEndIconImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        usernameField.setText("");
                    }
                });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        isActive = true;

    }

    public final void logIn(QBUser qbUser) {
        // Replaces whatever password the server object carries with the locally stored UUID before
        // the object is used to sign in.
        qbUser.setPassword(AppPrefs.getString(AppPrefs.USER_PASS_KEY, "", this));
        this.pendingUser = qbUser;
        // createPendingResult makes the service's reply arrive in onActivityResult with request
        // code 1002; the handler there checks only the result code.
        VideoCallService.start(this, qbUser, createPendingResult(1002, new Intent(this, VideoCallService.class), 0));
    }

    /**
     * Sends the user to the server. With logInNext true it then calls logIn (the path after a 422
     * on create); with false it ends the flow by opening SearchUserActivity (the path after a
     * successful login).
     */
    public final void updateUser(QBUser qbUser, final boolean logInNext) {
        UserRequests.updateUser(qbUser, new SimpleCallback() {

            @Override
            public void onSuccess(Object o) {
                QBUser qbUser = (QBUser) o;

                if (logInNext) {
                    CreateUserQB.this.logIn(qbUser);
                } else {
                    if (MainApplication.getInstance().isNetworkAvailable()) {
                        qbUser.getId().intValue();
                        Intent intent = new Intent(CreateUserQB.this, SearchUserActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this screen and the ones before it, so
                        // pressing back on the search screen does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isRunForCall", false);
                        // Passes the typed username, not the "UserName"-prefixed login, to the
                        // search screen.
                        intent.putExtra("qusername", usernameField.getText().toString());
                        CreateUserQB.this.startActivity(intent);
                        CreateUserQB.this.finish();
                    } else {
                        MainApplication.getInstance().showAlert(CreateUserQB.this, "Internet Requires!", "Internet requires to get connected..");
                    }
                }
            }


            @Override
            public void onError(ResponseException e) {
                if (loader != null) {
                    loader.hideLoader();
                }

                MainApplication.getInstance().showAlert(CreateUserQB.this, "Something went wrong!", "Please try again to get connected");
            }
        });
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the service's LOGIN_RESULT code is handled; a missing "login_result" extra defaults
        // to false and takes the failure branch.
        if (resultCode == VideoCallService.LOGIN_RESULT) {
            boolean isLoginSuccess = data.getBooleanExtra("login_result", false);
            String errorMessage = data.getStringExtra("login_error_message");


            if (isLoginSuccess) {
                QBUser existedUser = this.pendingUser;
                ChatSessionManager chatSessionManager = ChatSessionManager.getInstance();
                // Saves the first tag as the room name, plus the id, login, password, full name
                // and comma-joined tags, into ChatSessionManager before the final update.
                chatSessionManager.save("current_room_name", existedUser.getTags().get(0));
                chatSessionManager.save("qb_user_id", existedUser.getId());
                chatSessionManager.save("qb_user_login", existedUser.getLogin());
                chatSessionManager.save("qb_user_password", existedUser.getPassword());
                chatSessionManager.save("qb_user_full_name", existedUser.getFullName());
                chatSessionManager.save("qb_user_tags", TextUtils.join(",", existedUser.getTags()));
                updateUser(this.pendingUser, false);
            } else {
                if (loader != null) {
                    loader.hideLoader();
                }
                MainApplication.getInstance().showAlert(CreateUserQB.this, "Something went wrong!", "Please try again to get connected");
            }
        }
    }

    public final void hideKeyboard() {
        // Uses the application context's input method service with the username field's window
        // token.
        InputMethodManager inputMethodManager = (InputMethodManager)
                BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(usernameField.getWindowToken(),
                    0);
        }
    }

    public final void registerNewUser() {
        // Falls back to the deviceId read in onCreate when nothing is stored under ANDROID_ID_KEY.
        String androidId = AppPrefs.getString(AppPrefs.ANDROID_ID_KEY, deviceId
                , this);

        final QBUser user;
        // With an empty Android ID no user object is built, and null is passed to createUser.
        if (TextUtils.isEmpty(androidId)) {
            user = null;
        } else {
            // For an Android ID "abc", both the full name and the login become "UserNameabc", and
            // the user is sent with the single tag "VideoChatRoom".
            StringifyArrayList<String> tags = new StringifyArrayList<>();
            tags.add("VideoChatRoom");
            user = new QBUser();
            user.setFullName("UserName" + androidId);
            user.setLogin("UserName" + androidId);
            user.setPassword(AppPrefs.getString(AppPrefs.USER_PASS_KEY, "", this));
            user.setTags(tags);
        }

        UserRequests.createUser(user, new QBEntityCallback() {

            @Override
            public void onSuccess(Object o) {
                QBUser qbUser = (QBUser) o;
                CreateUserQB.this.logIn(qbUser);
            }


            @Override
            public void onError(ResponseException e) {
                // 422: the user already exists, so update it instead
                if (e.getHttpStatusCode() == 422) {
                    // The same locally built user is sent as an update, and then logged in.
                    CreateUserQB.this.updateUser(user, true);
                } else {
                    if (loader != null) {
                        loader.hideLoader();
                    }
                    MainApplication.getInstance().showAlert(CreateUserQB.this, "Something went wrong!", "Please try again to get connected");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loader != null)
            loader.hideLoader();
        // Only the banner needs destroying here; this screen loads no interstitial.
        bannerAd.destroy();

    }


    /**
     * Asks for a smile rating before registration. "Yes" with a rating of 3 or 4 opens the store
     * listing, and any other chosen rating starts registration; both mark the dialog as done.
     * allowSkip comes from the server config flag "iscomp" and decides whether "No" also marks it
     * done.
     */
    public final class RateDialog extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Button yesButton, noButton;
        public TextView firstText;
        public SmileRating smileRating;
        public TextView messageText;
        /**
         * When true, "No" closes the dialog without storing "ratedialog", so it appears again on
         * the next Next tap.
         */
        public boolean allowSkip;

        public RateDialog(Activity activity, boolean allowSkip) {
            super(activity);
            this.activity = activity;
            this.allowSkip = allowSkip;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, because a dialog's window
            // features must be set before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rate_showing_dialog);

            yesButton = findViewById(R.id.yesbutton);
            noButton = findViewById(R.id.nobutton);
            firstText = findViewById(R.id.ratefirst);
            messageText = findViewById(R.id.ratemsg);

            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

            smileRating = findViewById(R.id.smile_rating);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yesbutton:

                    int rating = smileRating.getSelectedSmile();

                    // A value of -1 counts as no choice: the heading shakes, the phone buzzes, and
                    // the method returns before dismiss, so the dialog stays open.
                    if (rating == -1) {

                        Animation anim = AnimationUtils.loadAnimation(CreateUserQB.this, R.anim.declinevibration);
                        firstText.startAnimation(anim);
                        Vibrator vibrator = (Vibrator) CreateUserQB.this.getSystemService(Context.VIBRATOR_SERVICE);
                        // Times in milliseconds alternate off and on, starting with off: no wait,
                        // 50 on, 50 off, 50 on, 50 off, 100 on. The -1 argument plays the pattern
                        // once.
                        long[] pattern = {0, 50, 50, 50, 50, 100};
                        vibrator.vibrate(pattern, -1);
                        return;

                    } else {

                        switch (rating) {
                            // Case 3 falls through to case 4, so both ratings open the store.
                            case 3:


                            case 4:


                                // The market: URI needs a store app; without one,
                                // ActivityNotFoundException switches to the web listing.
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                }


                                break;

                            // Ratings other than 3 and 4 repeat the username and network checks
                            // from the Next handler and then start registration.
                            default:

                                if (usernameField.getText().toString().equals("")) {
                                    MainApplication.getInstance()
                                            .showAlert(CreateUserQB.this, "Username Requires",
                                                    "Please enter username or nickname to meet the strangers.");
                                } else {

                                    if (MainApplication.getInstance().isNetworkAvailable()) {
                                        loader.showLoader();
                                        hideKeyboard();
                                        registerNewUser();
                                    } else {
                                        MainApplication.getInstance().showAlert(CreateUserQB.this, "Internet Requires!", "Internet requires to get connected..");
                                    }

                                }


                                break;


                        }

                        // commit writes synchronously, so the flag is stored before the dialog
                        // closes; this runs for every chosen rating, even when the username check
                        // failed.
                        prefsEditor.putBoolean("ratedialog", true);
                        prefsEditor.commit();

                    }


                    break;


                case R.id.nobutton:

                    // Without allowSkip, declining also stores the flag, so the dialog is not
                    // shown again.
                    if (!allowSkip) {
                        prefsEditor.putBoolean("ratedialog", true);
                        prefsEditor.commit();
                    }


                    break;

                default:
                    // Clicks from any other view return early and leave the dialog open.
                    return;

            }
            // Reached after "Yes" with a rating or after "No"; either way the dialog closes.
            RateDialog.this.dismiss();

        }

    }
}
