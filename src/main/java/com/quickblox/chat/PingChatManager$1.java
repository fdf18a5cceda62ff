package com.quickblox.chat;

import com.quickblox.chat.task.SendTask;
import com.quickblox.core.QBEntityCallback;

import java.util.concurrent.Executor;

import org.jivesoftware.smack.SmackException;

// Inner class of PingChatManager
public final class PingChatManager$1 extends SendTask {

    final PingChatManager this$0;
    final QBEntityCallback val$callback;

    public PingChatManager$1(PingChatManager pingchatmanager, Executor executor, QBEntityCallback callback) {
        super(executor);
        this$0 = pingchatmanager;
        val$callback = callback;
    }

    /**
     * Success is reported only when the server answers the ping. A false answer reports "Server is
     * unavailable". A lost connection reports "You have not connected".
     */
    @Override
    public final void performTask() {
        boolean flag;
        String s;
        try {
            flag = this$0.pingManager.pingMyServer();
            s = null;
        } catch (SmackException.NotConnectedException notconnectedexception) {
            s = "You have not connected";
            flag = false;
        }
        if (flag) {
            ChatSession.notifySuccess(val$callback);
            return;
        }
        // s is still null only when pingMyServer returned false without throwing.
        if (s == null) {
            s = "Server is unavailable";
        }
        ChatSession.notifyError(val$callback, s);
    }
}
