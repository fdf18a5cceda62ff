package com.quickblox.messages.services.token;

import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.z;

import java.io.IOException;

/**
 * Token service over FirebaseInstanceId, using the "FCM" scope for both fetching and deleting.
 */
final class FcmTokenService implements TokenService {
	
	 private FirebaseInstanceId instanceId;
	 
	 public FcmTokenService() {
		 instanceId = FirebaseInstanceId.getInstance();
	}
	 
	@Override
	public String getToken(String senderId) throws IOException {
		// This call blocks, so callers must run it off the main thread.
		return instanceId.getToken(senderId, "FCM");
	}
	
	@Override
	public void deleteToken(String senderId) throws IOException {
		FirebaseInstanceId instance = instanceId;
		// Token calls must not run on the main thread
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		String scope = FirebaseInstanceId.a("FCM");
		String id = FirebaseInstanceId.c();
		z.a(FirebaseInstanceId.a(senderId, scope));
		instance.a(instance.e.b(id, senderId, scope));
		FirebaseInstanceId.a.b("", senderId, scope);
	}

}
