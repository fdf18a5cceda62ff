package com.dorvolix.livevideochat.randomchatting.core.base.activity;

import com.dorvolix.livevideochat.randomchatting.BaseActivity;

/** Base of the launcher screen. */
public class SplashBaseActivity extends BaseActivity {
}
