/*
 * Lists the camera and microphone permissions a call needs together.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import android.Manifest;

public interface CallPermissions {
    String [] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };
}
