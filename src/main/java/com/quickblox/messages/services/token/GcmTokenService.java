package com.quickblox.messages.services.token;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.g;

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
		InstanceID instance = instanceId;
		// Token calls must not run on the main thread
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		String token = null;
		String appVersion = InstanceID.b.a("appVersion");
		boolean stale = true;
		// A stored token is reused only for the same app version and while not expired
		if (appVersion != null && appVersion.equals(InstanceID.d)) {
			String lastToken = InstanceID.b.a("lastToken");
			if (lastToken != null) {
				// Both times are in seconds: stored 1000 and now 1500 give an age of 500; a
				// non-numeric value throws NumberFormatException.
				long lastTokenTime = Long.parseLong(lastToken);
				if (System.currentTimeMillis() / 1000L - lastTokenTime <= InstanceID.a) {
					stale = false;
				}
			}
		}
		if (!stale) {
			token = InstanceID.b.a(instance.f, senderId, "GCM");
		}
		if (token == null) {
			Bundle bundle = new Bundle();
			bundle.putString("scope", "GCM");
			bundle.putString("sender", senderId);
			String subtype;
			// An empty instance.f makes the sender id double as the subtype.
			if ("".equals(instance.f)) {
				subtype = senderId;
			} else {
				subtype = instance.f;
			}
			if (!bundle.containsKey("legacy.register")) {
				bundle.putString("subscription", senderId);
				bundle.putString("subtype", subtype);
				bundle.putString("X-subscription", senderId);
				bundle.putString("X-subtype", subtype);
			}
			token = g.a(InstanceID.c.a(bundle, instance.a()));
			// A reply of "RST" or one starting with "RST|" throws SERVICE_NOT_AVAILABLE after the
			// call below, and the token is not stored.
			if ("RST".equals(token) || token.startsWith("RST|")) {
				com.google.android.gms.iid.b_2.a(instance.e, InstanceID.b);
				throw new IOException("SERVICE_NOT_AVAILABLE");
			}
			// Only a non-null token is stored.
			if (token != null) {
				InstanceID.b.a(instance.f, senderId, "GCM", token, InstanceID.d);
			}
		}
		return token;
	}
	
	@Override
	public void deleteToken(String senderId) throws IOException {
		InstanceID instance = instanceId;
		// Token calls must not run on the main thread
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IOException("MAIN_THREAD");
		}
		// This runs before the request is sent, so it takes effect even when the request below
		// throws.
		InstanceID.b.b(instance.f, senderId, "GCM");
		Bundle bundle = new Bundle();
		bundle.putString("sender", senderId);
		bundle.putString("scope", "GCM");
		bundle.putString("subscription", senderId);
		bundle.putString("delete", "1");
		bundle.putString("X-delete", "1");
		// subtype and X-subtype always get the same value: the sender id when instance.f is empty,
		// otherwise instance.f.
		bundle.putString("subtype", "".equals(instance.f) ? senderId : instance.f);
		bundle.putString("X-subtype", !"".equals(instance.f) ? instance.f : senderId);
		g.a(InstanceID.c.a(bundle, instance.a()));
	}

}
