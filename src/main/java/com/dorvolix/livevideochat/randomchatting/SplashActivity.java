package com.dorvolix.livevideochat.randomchatting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.a.a.a.k;
import com.a.a.a.o;
import com.a.a.p;
import com.a.a.u;
import com.dorvolix.livevideochat.randomchatting.core.base.activity.SplashBaseActivity;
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


        UserListHelper.init(getApplicationContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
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
            configUrl = new String(Base64.decode(CipherUtil.decrypt(CipherClient.adtype()), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        o.a(this).a(
                new k(
                        configUrl,
                        new p.b_2() {
                            @Override
                            public void a(Object response) {
                                JSONArray jsonArray = (JSONArray) response;
                                try {

                                    for(int i = 0; i<jsonArray.length(); i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);
                                        if (jobj.getString("value").equals("1")) {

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
                        new p.a_2() {
                            @Override
                            public void a(u error) {
                                Log.e("HttpClient", "error: " + error.toString());
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> c() throws com.a.a.a_2 {
                        Map<String, String> postParam = new HashMap<String, String>();
                        postParam.put("key", getPackageName());
                        return postParam;
                    }
                });

        o.a(this).a(
                new k(
                        configUrl,
                        new p.b_2() {
                            @Override
                            public void a(Object response) {
                                JSONArray jsonArray = (JSONArray) response;
                                try {

                                    for(int i = 0; i<jsonArray.length(); i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);
                                        if (!jobj.getString("value").equals("")) {

                                            ServerConfig.getInstance(SplashActivity.this).prefs.edit().putString("livetalkip", jobj.getString("value")).apply();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new p.a_2() {
                            @Override
                            public void a(u error) {
                                Log.e("HttpClient", "error: " + error.toString());
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> c() throws com.a.a.a_2 {
                        Map<String, String> postParam = new HashMap<String, String>();
                        postParam.put("key", "livetalkinfo");
                        return postParam;
                    }
                });
    }
}
