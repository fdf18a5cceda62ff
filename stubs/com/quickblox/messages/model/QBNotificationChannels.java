// Stand-in for the chat/video-call cloud SDK (not served): a list of notification channels.
package com.quickblox.messages.model;

import java.util.ArrayList;

public class QBNotificationChannels extends ArrayList<QBNotificationChannel> {
}
