// Stand-in for the chat/video-call cloud SDK (not served): a list sent as one comma-joined value.
package com.quickblox.core.helper;

import java.util.ArrayList;
import java.util.Collection;

public class StringifyArrayList<T> extends ArrayList<T> {
    public StringifyArrayList() {
    }

    public StringifyArrayList(Collection<? extends T> items) {
        super(items);
    }

    public String joinItems() {
        StringBuilder joined = new StringBuilder();
        for (T item : this) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
