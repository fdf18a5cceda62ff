// Stand-in for the chat/video-call cloud SDK (not served): a request whose result is a list.
package com.quickblox.core.query;

import java.util.ArrayList;

public class ListQuery<T> extends Query<ArrayList<T>> {
}
