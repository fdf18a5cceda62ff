// Stand-in for the chat/video-call cloud SDK (not served): hands an outcome to a callback, if any.
package com.quickblox.core.helper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ResponseException;

public final class CallbackHelper {
    @SuppressWarnings("unchecked")
    public static void success(QBEntityCallback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void error(ResponseException e, QBEntityCallback callback) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
