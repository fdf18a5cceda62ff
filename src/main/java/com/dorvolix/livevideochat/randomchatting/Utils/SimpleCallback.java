/*
 * Implements the QuickBlox callback with empty bodies, so an extending class can override only
 * onSuccess or onError.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ResponseException;

public class SimpleCallback<T> implements QBEntityCallback<T> {
    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(ResponseException e) {

    }
}
