/*
 * Shows a full-screen portrait splash. After 1500 ms it opens the terms screen if the "tncapplied"
 * preference is not yet set, or the main screen otherwise, and then finishes. Meanwhile it builds
 * a configuration URL by decrypting a stored value and Base64-decoding it to UTF-8 text, and sends
 * two requests to that URL. The request keyed by the package name sets whether ads are enabled.
 * The request keyed "livetalkinfo" stores its non-empty values as the "livetalkip" preference.
 * Both responses arrive asynchronously, possibly after navigation, and write into ServerConfig for
 * later screens to read.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvolix.livevideochat.randomchatting.core.base.activity.SplashBaseActivity;
import com.dorvolix.livevideochat.randomchatting.Utils.FormRequests;
import com.dorvolix.livevideochat.randomchatting.Utils.UserListHelper;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends SplashBaseActivity {

    private String configUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);


        // Initialises the user-list helper before the later screens run.
        UserListHelper.init(getApplicationContext());

        // Runs on the main thread after 1500 ms. finish removes the splash so Back does not return
        // to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // TermsNRuleActivity sets this preference once the user accepts, so the terms
                // screen appears only until acceptance.
                if(!ServerConfig.getInstance(SplashActivity.this).prefs.getBoolean("tncapplied", false))
                {
                    startActivity(new Intent(SplashActivity.this,TermsNRuleActivity.class));
                }else
                {
                    MainActivity.start(SplashActivity.this);
                }
                finish();
            }
        },1500);
        try {
            // If decryption or decoding throws, the error is printed and configUrl stays null, yet
            // both requests are still queued with it.
            configUrl = new String(Base64.decode(CipherUtil.decrypt(CipherClient.adtype()), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Volley.newRequestQueue(this).add(
                new FormRequests.ArrayRequest(
                        configUrl,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                JSONArray jsonArray = (JSONArray) response;
                                try {

                                    // Each entry overwrites the ad setting, so the last entry
                                    // decides. With values "1" then "0", ads end up disabled. A
                                    // JSONException, such as a missing "value" key, stops the loop
                                    // and keeps the setting from earlier entries.
                                    for(int i = 0; i<jsonArray.length(); i++) {
                                        JSONObject setting = jsonArray.getJSONObject(i);
                                        if (setting.getString("value").equals("1")) {

                                            ServerConfig.getInstance(SplashActivity.this).setAdsEnabled(true);
                                        } else {

                                            ServerConfig.getInstance(SplashActivity.this).setAdsEnabled(false);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("HttpClient", "error: " + error.toString());
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> postParam = new HashMap<String, String>();
                        // The package name is sent as the key, so the server can return settings
                        // for this app.
                        postParam.put("key", getPackageName());
                        return postParam;
                    }
                });

        Volley.newRequestQueue(this).add(
                new FormRequests.ArrayRequest(
                        configUrl,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                JSONArray jsonArray = (JSONArray) response;
                                try {

                                    for(int i = 0; i<jsonArray.length(); i++) {
                                        JSONObject setting = jsonArray.getJSONObject(i);
                                        // Entries with an empty value are skipped. Later non-empty
                                        // values overwrite earlier ones, so the last non-empty
                                        // value is the one stored.
                                        if (!setting.getString("value").equals("")) {

                                            ServerConfig.getInstance(SplashActivity.this).prefs.edit().putString("livetalkip", setting.getString("value")).apply();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("HttpClient", "error: " + error.toString());
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> postParam = new HashMap<String, String>();
                        postParam.put("key", "livetalkinfo");
                        return postParam;
                    }
                });
    }
}
