/*
 * Application class that keeps a static reference to itself and provides shared helpers: a lazily
 * created UserRequests, a network check, and a standard alert dialog. At startup it builds an
 * intent filter for AppVCReceiver from the annotations on that class. It then sets the receiver's
 * manifest component state and registers the receiver at runtime. Public fields hold call, room
 * and search-screen state that other classes reach through getInstance.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.multidex.MultiDex;

import com.receiverannotations.Actions;
import com.receiverannotations.DataAuthority;
import com.receiverannotations.DataPath;
import com.receiverannotations.DataScheme;
import com.receiverannotations.DataType;
import com.receiverannotations.Enabled;
import com.receiverannotations.Permission;
import com.dorvolix.livevideochat.randomchatting.base.BaseApplication;
import com.dorvolix.livevideochat.randomchatting.dialogs.AlertDialogs;
import com.dorvolix.livevideochat.randomchatting.dialogs.DismissListener;
import com.dorvolix.livevideochat.randomchatting.brec.registration.ReceiverConfig;
import com.dorvolix.livevideochat.randomchatting.brec.registration.ReceiverRegistrar;
import com.dorvolix.livevideochat.randomchatting.brec.recutil.AppVCReceiver;
import com.dorvolix.livevideochat.randomchatting.call.CallSession;
import com.dorvolix.livevideochat.randomchatting.Utils.UserRequests;

public class MainApplication extends BaseApplication {
    /**
     * Set in onCreate, so getInstance returns null until the application's onCreate has run.
     */
    private static MainApplication instance;
    public CallSession chatSession = null;
    /**
     * Room and tag start as empty strings rather than null.
     */
    public String currentRoom = "";
    public String currentTag = "";
    AppVCReceiver receiver;
    private UserRequests userRepository;
    private BroadcastReceiver dynamicReceiver;
    public SearchUserActivity searchActivity = null;

    public String deviceId = "";
    public String userPassword = "";

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.instance = this;

        receiver = new AppVCReceiver();

        // Build the receiver's intent filter from the annotations on its class
        new ReceiverRegistrar();
        ReceiverConfig config;
        // When AppVCReceiver has no annotations, a plain ReceiverConfig is used and all annotation
        // lookups are skipped.
        if (receiver.getClass().getAnnotations().length > 0) {
            config = new ReceiverConfig(receiver);
            Class<?> receiverClass = receiver.getClass();
            Actions actions = receiverClass.getAnnotation(Actions.class);
            if (actions != null) {
                // Every action listed in @Actions is added to the filter; the other annotations
                // each fill in one more filter part or config field only if present.
                for (String action : actions.value()) {
                    config.filter.addAction(action);
                }
            }
            Permission permission = receiverClass.getAnnotation(Permission.class);
            if (permission != null) {
                // The permission is passed to registerReceiver, so only broadcasters holding it
                // can deliver to this receiver.
                config.permission = permission.value();
            }
            Enabled enabled = receiverClass.getAnnotation(Enabled.class);
            if (enabled != null) {
                config.enabled = enabled.value();
            }
            DataAuthority dataAuthority = receiverClass.getAnnotation(DataAuthority.class);
            if (dataAuthority != null) {
                config.filter.addDataAuthority(dataAuthority.host(), dataAuthority.port());
            }
            DataType dataType = receiverClass.getAnnotation(DataType.class);
            if (dataType != null) {
                config.addDataType(dataType.value());
            }
            DataPath dataPath = receiverClass.getAnnotation(DataPath.class);
            if (dataPath != null) {
                config.filter.addDataPath(dataPath.path(), dataPath.type());
            }
            DataScheme dataScheme = receiverClass.getAnnotation(DataScheme.class);
            if (dataScheme != null) {
                config.filter.addDataScheme(dataScheme.value());
            }
        } else {
            config = new ReceiverConfig(receiver);
        }
        // Applies the enabled state from @Enabled, or ReceiverConfig's default, to the manifest
        // component; DONT_KILL_APP keeps the running process alive while the state changes.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, config.receiver.getClass()),
                config.enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        // Registered on the application context, so the registration lasts as long as the process;
        // the reference is kept in dynamicReceiver.
        registerReceiver(config.receiver, config.filter, config.permission, config.handler);
        dynamicReceiver = config.receiver;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex in attachBaseContext runs before onCreate, so classes in secondary
        // dex files can load on devices without native multidex support.
        MultiDex.install(this);
    }

    /**
     * Synchronized so that concurrent first calls create only one UserRequests.
     */
    public final synchronized UserRequests getUserRepository() {
        if (userRepository == null) {
            userRepository = new UserRequests();
        }
        return userRepository;
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which makes the result
        // false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public final void showAlert(final Activity activity, String title, String message) {

        AlertDialogs.AlertBuilder alertBuilder = new AlertDialogs.AlertBuilder(activity);

        alertBuilder.title = title;
        alertBuilder.message = message;
        alertBuilder.iconRes = R.drawable.ic_action_report_user;
        // The alert can be cancelled and has one "Okay" button; its dismiss listener does nothing,
        // so closing it only hides the dialog.
        alertBuilder.cancelable = true;
        alertBuilder.buttonText = "Okay";
        alertBuilder.listener = new DismissListener() {
            @Override
            public void onDismiss() {

            }
        };
        alertBuilder.showDialog();
    }
}
