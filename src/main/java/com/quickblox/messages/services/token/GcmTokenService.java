package com.quickblox.messages.services.token;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.RegistrationResponse;
import com.google.android.gms.iid.TokenReset;

import java.io.IOException;

/**
 * Token service over the InstanceID API, using the "GCM" scope throughout.
 */
final class GcmTokenService implements TokenService {
	
	 private InstanceID instanceId;
	 
	 public GcmTokenService(Context context) {
		 instanceId = InstanceID.getInstance(context);
	}
	
	@Override
	public String getToken(String senderId) throws IOException {
		// Token calls must not run on the main thread
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		String token = null;
		String appVersion = InstanceID.tokenStore.get("appVersion");
		boolean stale = true;
		// A stored token is reused only for the same app version and while not expired
		if (appVersion != null && appVersion.equals(InstanceID.appVersion)) {
			String lastToken = InstanceID.tokenStore.get("lastToken");
			if (lastToken != null) {
				// Both times are in seconds: stored 1000 and now 1500 give an age of 500; a
				// non-numeric value throws NumberFormatException.
				long lastTokenTime = Long.parseLong(lastToken);
				if (System.currentTimeMillis() / 1000L - lastTokenTime <= InstanceID.tokenLifetimeSeconds) {
					stale = false;
				}
			}
		}
		if (!stale) {
			token = InstanceID.tokenStore.getToken(instanceId.subtype, senderId, "GCM");
		}
		if (token == null) {
			Bundle bundle = new Bundle();
			bundle.putString("scope", "GCM");
			bundle.putString("sender", senderId);
			String subtype;
			// An empty subtype makes the sender id double as the subtype.
			if ("".equals(instanceId.subtype)) {
				subtype = senderId;
			} else {
				subtype = instanceId.subtype;
			}
			if (!bundle.containsKey("legacy.register")) {
				bundle.putString("subscription", senderId);
				bundle.putString("subtype", subtype);
				bundle.putString("X-subscription", senderId);
				bundle.putString("X-subtype", subtype);
			}
			token = RegistrationResponse.getToken(InstanceID.registration.send(bundle, instanceId.getId()));
			// A reply of "RST" or one starting with "RST|" throws SERVICE_NOT_AVAILABLE after the
			// call below, and the token is not stored.
			if ("RST".equals(token) || token.startsWith("RST|")) {
				TokenReset.reset(instanceId.context, InstanceID.tokenStore);
				throw new IOException("SERVICE_NOT_AVAILABLE");
			}
			// Only a non-null token is stored.
			if (token != null) {
				InstanceID.tokenStore.putToken(instanceId.subtype, senderId, "GCM", token, InstanceID.appVersion);
			}
		}
		return token;
	}
	
	@Override
	public void deleteToken(String senderId) throws IOException {
		// Token calls must not run on the main thread
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		// This runs before the request is sent, so it takes effect even when the request below
		// throws.
		InstanceID.tokenStore.removeToken(instanceId.subtype, senderId, "GCM");
		Bundle bundle = new Bundle();
		bundle.putString("sender", senderId);
		bundle.putString("scope", "GCM");
		bundle.putString("subscription", senderId);
		bundle.putString("delete", "1");
		bundle.putString("X-delete", "1");
		// subtype and X-subtype always get the same value: the sender id when the subtype is empty,
		// otherwise the subtype.
		bundle.putString("subtype", "".equals(instanceId.subtype) ? senderId : instanceId.subtype);
		bundle.putString("X-subtype", !"".equals(instanceId.subtype) ? instanceId.subtype : senderId);
		RegistrationResponse.getToken(InstanceID.registration.send(bundle, instanceId.getId()));
	}

}
