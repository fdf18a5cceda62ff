// Stand-in for the chat/video-call cloud SDK (not served): the one result callback of its requests.
package com.quickblox.core;

import com.quickblox.core.exception.ResponseException;

public interface QBEntityCallback<T> {
    void onSuccess(T result);

    void onError(ResponseException e);
}
