// Stand-in for the chat/video-call cloud SDK (not served): gets and deletes a device push token.
package com.quickblox.messages.services.token;

import java.io.IOException;

public interface TokenService {
    String getToken(String senderId) throws IOException;

    void deleteToken(String senderId) throws IOException;
}
