// Stand-in for the chat/video-call cloud SDK (not served): makes a TokenService.
package com.quickblox.messages.services.token;

public interface TokenServiceFactory {
    TokenService createTokenService();
}
