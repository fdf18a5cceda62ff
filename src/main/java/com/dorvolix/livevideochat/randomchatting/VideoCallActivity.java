package com.dorvolix.livevideochat.randomchatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvolix.livevideochat.randomchatting.call.CallSession;

/** The running video call: the partner, the call state and the hang-up button. */
public class VideoCallActivity extends BaseActivity {
    private CallSession callSession;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoCallActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallactivity);

        TextView partnerName = findViewById(R.id.partner_name);
        partnerName.setText(getIntent().getStringExtra("partner_name"));
        TextView callStatus = findViewById(R.id.call_status);
        callStatus.setText(R.string.opponent_pending);

        View hangUpButton = findViewById(R.id.hang_up);
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        callSession = new CallSession(hangUpButton);
        MainApplication.getInstance().chatSession = callSession;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MainApplication.getInstance().chatSession == callSession) {
            MainApplication.getInstance().chatSession = null;
        }
    }
}
