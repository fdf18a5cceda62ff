// Stand-in for the chat/video-call cloud SDK (not served).
package com.quickblox.core.helper;

import java.util.Collection;

public final class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
