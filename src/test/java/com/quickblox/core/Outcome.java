/*
 * of starts the query with the Outcome as its callback, then polls done while idling the main
 * looper so that the callback can be delivered. When it returns, either result or error is set.
 */
package com.quickblox.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.query.Query;

/** Test helper: runs a request and idles the paused main looper until its outcome arrives (5 s at most). */
public class Outcome<T> implements QBEntityCallback<T> {
    public T result;
    public ResponseException error;
    /**
     * The field is volatile because the callback can set it on a thread other than the one that
     * polls it.
     */
    private volatile boolean done;

    public static <T> Outcome<T> of(Query<T> query) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        query.performAsync(outcome);
        for (int i = 0; i < 500 && !outcome.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no outcome", outcome.done);
        return outcome;
    }

    @Override
    public void onSuccess(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void onError(ResponseException e) {
        error = e;
        done = true;
    }
}
