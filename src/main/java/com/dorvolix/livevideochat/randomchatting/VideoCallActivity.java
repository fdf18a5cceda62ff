/*
 * Runs one video call screen on top of CallManager.currentSession. onCreate wires the hang-up
 * button, publishes it as MainApplication.chatSession, and then either requests the call
 * permissions or goes straight to begin. begin fills in the partner's name if needed, subscribes
 * to session state, and accepts or starts the call. ended clears both shared references when the
 * session closes or the screen is destroyed.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dorvolix.livevideochat.randomchatting.Utils.CallManager;
import com.dorvolix.livevideochat.randomchatting.Utils.CallPermissions;
import com.dorvolix.livevideochat.randomchatting.Utils.CallStatusMessages;
import com.dorvolix.livevideochat.randomchatting.Utils.PermissionChecker;
import com.dorvolix.livevideochat.randomchatting.Utils.SimpleCallback;
import com.dorvolix.livevideochat.randomchatting.Utils.UserRequests;
import com.dorvolix.livevideochat.randomchatting.call.CallSession;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * The running video call (CallManager.currentSession): the partner, the call state and the hang-up
 * button. conversation_reason true: an incoming call, accepted here; false: this side calls.
 */
public class VideoCallActivity extends BaseActivity implements com.quickblox.videochat.webrtc.CallSession.SessionStateListener {
    /**
     * Lets onRequestPermissionsResult ignore results that belong to other requests.
     */
    private static final int PERMISSIONS_REQUEST = 1003;
    private CallSession callSession;
    /**
     * Captured once in onCreate; when it is null, begin finishes the screen.
     */
    private com.quickblox.videochat.webrtc.CallSession session;
    private TextView partnerName;
    private TextView callStatus;

    /** Opens the incoming call. */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoCallActivity.class).putExtra("conversation_reason", true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallactivity);

        partnerName = findViewById(R.id.partner_name);
        // Null when the caller passed no partner_name; begin then fetches the name from the
        // session's opponents.
        partnerName.setText(getIntent().getStringExtra("partner_name"));
        callStatus = findViewById(R.id.call_status);
        callStatus.setText(R.string.opponent_pending);
        session = CallManager.currentSession;

        View hangUpButton = findViewById(R.id.hang_up);
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session != null) {
                    session.hangUp();
                }
                finish();
            }
        });
        // Exposes the hang-up button, so code holding MainApplication.chatSession can end the call
        // by clicking it, as the permission-denied path below does.
        callSession = new CallSession(hangUpButton);
        MainApplication.getInstance().chatSession = callSession;

        if (new PermissionChecker(this).anyPermissionMissing(CallPermissions.PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, CallPermissions.PERMISSIONS, PERMISSIONS_REQUEST);
        } else {
            begin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST) {
            return;
        }
        // A single denied entry aborts the call; an empty grantResults array, as for an
        // interrupted request, falls through to begin.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // no camera or microphone: no call
                callSession.actionButton.performClick();
                return;
            }
        }
        begin();
    }

    private void begin() {
        if (session == null) {
            finish();
            return;
        }
        // The first user returned for the opponents supplies the label; an empty result leaves the
        // label blank.
        if (getIntent().getStringExtra("partner_name") == null) {
            UserRequests.fetchUsersByIds(session.getOpponents(), new SimpleCallback<ArrayList<QBUser>>() {
                @Override
                public void onSuccess(ArrayList<QBUser> users) {
                    if (!users.isEmpty()) {
                        partnerName.setText(users.get(0).getFullName());
                    }
                }
            });
        }
        // Registered before acceptCall or startCall, so the first state changes already reach
        // onStateChanged.
        session.addSessionStateListener(this);
        // Defaults to false, so an intent without this extra makes this side start the call;
        // start() sets it to true to accept an incoming call.
        if (getIntent().getBooleanExtra("conversation_reason", false)) {
            session.acceptCall();
        } else {
            session.startCall();
        }
    }

    @Override
    public void onStateChanged(com.quickblox.videochat.webrtc.CallSession session, int state) {
        // A state with no message resource leaves the status text unchanged.
        Integer message = CallStatusMessages.getStatusMessage(state);
        if (message != null) {
            callStatus.setText(message);
        }
        if (session.isClosed()) {
            ended();
        }
    }

    /** The call is over: nothing is left to hang up. */
    private void ended() {
        // Clears each shared reference only if it still points at this screen's objects, so a
        // newer call set up elsewhere is not wiped.
        if (MainApplication.getInstance().chatSession == callSession) {
            MainApplication.getInstance().chatSession = null;
        }
        if (CallManager.currentSession == session) {
            CallManager.currentSession = null;
        }
    }

    @Override
    public void onDestroy() {
        // Hangs up on leaving the screen whatever the call state, then runs ended so the shared
        // references do not outlive the activity.
        super.onDestroy();
        if (session != null) {
            session.removeSessionStateListener(this);
            session.hangUp();
        }
        ended();
    }
}
