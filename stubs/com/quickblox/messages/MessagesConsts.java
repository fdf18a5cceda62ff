// Stand-in for the chat/video-call cloud SDK (not served): parameter names of push requests.
package com.quickblox.messages;

public final class MessagesConsts {
    public static final String REGISTRATION_ID = "registration_id";
    public static final String DEVICE_UDID = "device_udid";
    public static final String PLATFORM = "platform";
    public static final String ENVIRONMENT = "environment";
}
