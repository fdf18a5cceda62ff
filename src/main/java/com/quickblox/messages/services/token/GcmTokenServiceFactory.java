/*
 * Factory that holds an Android Context and passes it to a new GcmTokenService on each call to
 * createTokenService.
 */
package com.quickblox.messages.services.token;

import android.content.Context;

public final class GcmTokenServiceFactory implements TokenServiceFactory {
	
	private Context context;
	
	public GcmTokenServiceFactory(Context context) {
		this.context = context;
	}
	
	@Override
	public TokenService createTokenService() {
		return new GcmTokenService(context);
	}

}
