// Stand-in for the chat/video-call cloud SDK (not served): work run once on the given executor.
package com.quickblox.chat.task;

import java.util.concurrent.Executor;

public abstract class SendTask implements Runnable {
    private final Executor executor;

    protected SendTask(Executor executor) {
        this.executor = executor;
    }

    public final void submit() {
        executor.execute(this);
    }

    @Override
    public final void run() {
        performTask();
    }

    public abstract void performTask();
}
