// Stand-in for the chat/video-call cloud SDK (not served): a JSON wrapper around one entity.
package com.quickblox.core.model;

public interface QBEntityWrap<T> {
    T getEntity();
}
