/*
 * Sends the home screen's two buttons to different places: random video chat goes through
 * AgeNumberActivity.start, and random text chat opens ChatConnectedUserList directly.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvolix.livevideochat.randomchatting.chatsc.ChatConnectedUserList;

/** Home: random video chat or random text chat. */
public class MainActivity extends BaseActivity {

    /**
     * Static entry point for other screens; the caller's context launches this activity with a
     * plain intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);

        // The layout must contain both the randomvideochat and randomtextchat views; otherwise
        // findViewById returns null and setting the listener throws.
        findViewById(R.id.randomvideochat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgeNumberActivity.start(MainActivity.this);
            }
        });
        findViewById(R.id.randomtextchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ChatConnectedUserList.class));
            }
        });
    }
}
