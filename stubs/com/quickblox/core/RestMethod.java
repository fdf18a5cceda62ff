// Stand-in for the chat/video-call cloud SDK (not served): HTTP methods of its REST requests.
package com.quickblox.core;

public enum RestMethod {
    GET, POST, PUT, DELETE
}
