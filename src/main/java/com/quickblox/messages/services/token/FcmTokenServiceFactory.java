/*
 * Factory that returns a new FcmTokenService on each call to createTokenService.
 */
package com.quickblox.messages.services.token;

public final class FcmTokenServiceFactory implements TokenServiceFactory {
	
	@Override
	public TokenService createTokenService() {
		return new FcmTokenService();
	}

}
