package com.dorvolix.livevideochat.randomchatting;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the video chat screens. */
public class BaseActivity extends AppCompatActivity {
}
