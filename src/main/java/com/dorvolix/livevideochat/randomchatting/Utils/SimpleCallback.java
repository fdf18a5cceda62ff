package com.dorvolix.livevideochat.randomchatting.Utils;

import com.quickblox.core.a.a_2;
import com.quickblox.core.c_2;

/**
 * No-op callback, so subclasses override only the outcome they need and the other is ignored.
 */
public class SimpleCallback<T> implements c_2<T> {
    @Override
    public void a(T t) {
    }

    @Override
    public void a(a_2 e) {

    }
}
