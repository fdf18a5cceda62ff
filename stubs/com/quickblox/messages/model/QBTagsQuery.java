// Stand-in for the chat/video-call cloud SDK (not served): which user tags an event is for.
package com.quickblox.messages.model;

public class QBTagsQuery {
    private String all;
    private String any;
    private String exclude;
}
