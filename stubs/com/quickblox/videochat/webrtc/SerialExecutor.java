// Stand-in for the chat/video-call cloud SDK (not served): runs tasks one at a time, in order, on its own thread.
package com.quickblox.videochat.webrtc;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

final class SerialExecutor {
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread;

    SerialExecutor(Class<?> owner) {
        thread = new Thread(this::runTasks, owner.getSimpleName() + "-executor");
        thread.setDaemon(true);
    }

    void start() {
        thread.start();
    }

    /** Ends the thread; tasks still waiting are dropped. */
    void stop() {
        thread.interrupt();
    }

    void execute(Runnable task) {
        tasks.add(task);
    }

    private void runTasks() {
        try {
            while (true) {
                tasks.take().run();
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
