package com.dorvolix.livevideochat.randomchatting.base;

import android.content.Context;

import com.dorvolix.livevideochat.randomchatting.chatsc.ChatApplication;

/** The one Application of both the video and the text chat. */
public class BaseApplication extends ChatApplication {
    private static BaseApplication appInstance;

    @Override
    public void onCreate() {
        appInstance = this;
        super.onCreate();
    }

    public static Context getAppContext() {
        return appInstance.getApplicationContext();
    }
}
