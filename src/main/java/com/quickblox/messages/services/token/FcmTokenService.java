/*
 * Fetches and deletes Firebase Instance ID tokens for a sender id in the FCM scope, using one
 * FirebaseInstanceId instance obtained at construction.
 */
package com.quickblox.messages.services.token;

import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.TokenFetches;

import java.io.IOException;

final class FcmTokenService implements TokenService {
	
	 private FirebaseInstanceId instanceId;
	 
	 public FcmTokenService() {
		 instanceId = FirebaseInstanceId.getInstance();
	}
	 
	@Override
	public String getToken(String senderId) throws IOException {
		// Unlike deleteToken, this method does not check for the main thread itself.
		return instanceId.getToken(senderId, "FCM");
	}
	
	@Override
	public void deleteToken(String senderId) throws IOException {
		// Token calls must not run on the main thread
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		String scope = FirebaseInstanceId.normalizeScope("FCM");
		String id = FirebaseInstanceId.getId();
		// Waits on the token lock for this sender and scope before unregistering, then removes the
		// stored token entry.
		TokenFetches.await(FirebaseInstanceId.tokenLock(senderId, scope));
		instanceId.tokenOf(instanceId.registration.unregister(id, senderId, scope));
		FirebaseInstanceId.tokenStore.remove("", senderId, scope);
	}

}
