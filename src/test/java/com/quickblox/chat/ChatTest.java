/*
 * Drives the chat SDK's private chats, rooms, ping, reconnection and network monitor against
 * Smack's in-memory DummyConnection, with this class acting as listener and callback so that each
 * event becomes one string in a shared log. Outgoing stanzas are read back with getSentPacket, and
 * incoming ones are injected with processPacket. Asynchronous results are waited for with await,
 * which idles Robolectric's main looper so callbacks posted there can run. Each test starts from a
 * fresh connected DummyConnection and the ChatSession logged in as user 7, and tearDown destroys
 * that session.
 */
package com.quickblox.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quickblox.chat.exception.ChatErrorException;
import com.quickblox.chat.listeners.*;
import com.quickblox.chat.model.QBChatMarkersExtension;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.users.model.QBUser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.DummyConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's chat pieces on Smack's in-memory DummyConnection; user 7 is logged in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AbstractConnectionListener implements MessageListener<PrivateChat>,
        TypingListener<PrivateChat>, MessageStatusListener<PrivateChat>, StanzaMessageListener,
        RoomCreationListener, QBEntityCallback<Void> {
    /**
     * Listener callbacks append here, possibly from other threads, while the test thread reads.
     * The copy-on-write list allows both without ConcurrentModificationException. Entries look
     * like "msg 42 hello".
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private DummyConnection con;
    private ChatSession session;

    @Before
    public void setUp() throws Exception {
        // It starts out connected, so sends land in its sent-packet queue, which getSentPacket
        // reads in send order.
        con = DummyConnection.newConnectedDummyConnection();
        session = ChatSession.getInstance();
        // User 7 is the own JID, which is why echoes and carbons below are built from jid(7).
        session.currentUser = new QBUser(7);
    }

    @After
    public void tearDown() {
        session.destroy();
    }

    private static String jid(int id) {
        // Bare user JID. The first test shows that id 42 becomes "42-localhost@localhost".
        return ChatJids.INSTANCE.getUserJid(id);
    }

    /**
     * Builds a Smack message as if it were received. The body may be null, as it is for carbon
     * wrappers and error stanzas.
     */
    private static Message msg(String from, String to, Message.Type type, String body) {
        Message m = new Message(to, type);
        m.setFrom(from);
        m.setBody(body);
        return m;
    }

    /** Idles the main looper until the log holds all entries (at most 3 s). */
    private void await(String... entries) throws InterruptedException {
        // Up to 150 rounds of 20 ms, about 3 s in all. Each round runs the tasks queued on the
        // paused main looper, then sleeps so background threads can progress.
        for (int i = 0; i < 150 && !log.containsAll(List.of(entries)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The failure message is the whole log, which shows the entries that did arrive.
        assertTrue(log.toString(), log.containsAll(List.of(entries)));
    }

    @Test
    public void privateMessageGoesToRecipientAndEchoReportsSent() throws Exception {
        // A message with no server echo within 1000 ms is reported failed, and the lost message
        // below relies on this.
        ChatSession.messageTimeout = 1000;
        PrivateChat chat = PrivateChatManager.getInstance(con).createPrivateChat(42, false);
        // This is the only registration in this test, and the sent and failed entries awaited
        // below come back through it.
        chat.addConnectionListener(this);
        QBChatMessage sent = new QBChatMessage();
        sent.getSmackMessage().setBody("hi");
        chat.sendMessageAsync(sent, this);
        await("ok");
        Message out = con.getSentPacket();
        assertEquals("42-localhost@localhost", out.getTo());
        assertEquals(Message.Type.chat, out.getType());
        // The same stanza id coming back from the own JID is what marks the first message as sent.
        Message echo = msg(jid(7), jid(42), Message.Type.chat, "hi");
        echo.setStanzaId(sent.getId());
        con.processPacket(echo);
        QBChatMessage lost = new QBChatMessage();
        lost.getSmackMessage().setBody("lost");
        // This message is never echoed, so after messageTimeout it must be reported failed, while
        // the echoed one must not be.
        chat.sendMessage(lost);
        await("sent " + sent.getId(), "failed " + lost.getId());
        assertFalse(log.contains("failed " + sent.getId()));
    }

    @Test
    public void incomingStanzasReachTheirListeners() throws Exception {
        PrivateChatManager manager = PrivateChatManager.getInstance(con);
        for (int id : new int[]{42, 7}) {
            // The chat with the own id 7 is the one that receives carbon copies, as the log checks
            // below show.
            manager.createPrivateChat(id, false).addMessageListener(this);
        }
        manager.getPrivateChat(42).addTypingListener(this);
        con.processPacket(msg(jid(42) + "/1", jid(7), Message.Type.chat, "hello"));
        // Composing maps to processUserIsTyping, and paused maps to processUserStopTyping.
        for (ChatState state : new ChatState[]{ChatState.composing, ChatState.paused}) {
            Message typing = QBChatMessage.buildTypingStatusMessage(jid(7), Message.Type.chat, state);
            typing.setFrom(jid(42));
            con.processPacket(typing);
        }
        // A markable message is delivered, and it is also answered with an automatic received
        // marker, checked at the end.
        Message markable = msg(jid(42) + "/1", jid(7), Message.Type.chat, "mark");
        markable.addExtension(new QBChatMarkersExtension(QBChatMarkersExtension.ChatMarker.markable, null));
        con.processPacket(markable);
        // Both carbon kinds wrap a forwarded message in a stanza between the user's own resources,
        // and both are logged on chat 7 rather than on chat 42.
        Message carbon = msg(jid(7), jid(7) + "/2", Message.Type.chat, null);
        carbon.addExtension(new CarbonExtension(CarbonExtension.Direction.sent,
                new Forwarded(msg(jid(7) + "/1", jid(42), Message.Type.chat, "mine"))));
        con.processPacket(carbon);
        Message received = msg(jid(7), jid(7) + "/2", Message.Type.chat, null);
        received.addExtension(new CarbonExtension(CarbonExtension.Direction.received,
                new Forwarded(msg(jid(42) + "/1", jid(7) + "/1", Message.Type.chat, "theirs"))));
        con.processPacket(received);
        Message error = msg(jid(42), jid(7), Message.Type.error, null);
        error.setError(new XMPPError(XMPPError.Condition.item_not_found));
        con.processPacket(error);
        await("msg 42 hello", "typing 42", "stop 42", "msg 42 mark", "msg 7 mine", "msg 7 theirs",
                "error 42 item-not-found");
        // Exactly seven entries means each stanza produced one callback and none was duplicated.
        assertEquals(7, log.size());
        // The first queued outgoing packet is the automatic receipt, sent to the bare sender JID
        // and carrying the markable's stanza id.
        Message receipt = con.getSentPacket();
        QBChatMarkersExtension marker = (QBChatMarkersExtension) receipt.getExtension("urn:xmpp:chat-markers:0");
        assertEquals(jid(42), receipt.getTo());
        assertEquals(QBChatMarkersExtension.ChatMarker.received, marker.getMarker());
        assertEquals(markable.getStanzaId(), marker.getId());
    }

    @Test
    public void readAndDeliveredStatusNeedAnId() throws Exception {
        PrivateChat chat = PrivateChatManager.getInstance(con).createPrivateChat(42, false);
        Message incoming = msg(jid(42), jid(7), Message.Type.chat, "x");
        // Read status becomes a displayed marker and delivered status a received marker, both
        // addressed to the original sender.
        chat.sendReadStatus(new QBChatMessage(incoming));
        chat.sendDeliveredStatus(new QBChatMessage(incoming));
        for (QBChatMarkersExtension.ChatMarker expected : new QBChatMarkersExtension.ChatMarker[]{
                QBChatMarkersExtension.ChatMarker.displayed, QBChatMarkersExtension.ChatMarker.received}) {
            Message status = con.getSentPacket();
            QBChatMarkersExtension marker = (QBChatMarkersExtension) status.getExtension("urn:xmpp:chat-markers:0");
            assertEquals(expected + " to " + jid(42) + " for " + incoming.getStanzaId(),
                    marker.getMarker() + " to " + status.getTo() + " for " + marker.getId());
        }
        // Without a stanza id the marker has nothing to refer to, so the send is refused.
        incoming.setStanzaId(null);
        try {
            chat.sendReadStatus(new QBChatMessage(incoming));
            fail();
        } catch (IllegalStateException expected) {
            // A zero wait returning null shows that no packet was queued.
            assertNull(con.getSentPacket(0));
        }
    }

    @Test
    public void roomsSendHeadlinesAndRouteCallSignals() throws Exception {
        GroupChatManager rooms = GroupChatManager.getInstance(con);
        // roomCreated attaches this class to each new room, so every created entry enables the
        // room entries that follow it.
        rooms.roomListeners.add(this);
        // messageListeners is private, so reflection is used to add a manager-wide listener whose
        // order is checked against the room listener.
        Field all = GroupChatManager.class.getDeclaredField("messageListeners");
        all.setAccessible(true);
        ((Set<StanzaMessageListener>) all.get(rooms)).add(m -> log.add("all " + m.getBody()));
        QBChatMessage signal = new QBChatMessage();
        signal.setDialogId("d1");
        rooms.createRoom(42, true).sendMessage(signal);
        Message out = con.getSentPacket();
        // Room messages go out as headline stanzas to the user JID, and the dialog id set above is
        // not in the stanza.
        assertEquals(jid(42) + " headline", out.getTo() + " " + out.getType());
        assertNull(new QBChatMessage(out).getDialogId());
        // Two headlines from 43 differ only in moduleIdentifier. Room 43 is created with
        // individual false, and only WebRTCVideoChat reaches the listeners.
        for (String module : new String[]{"Other", "WebRTCVideoChat"}) {
            QBChatMessage in = new QBChatMessage(msg(jid(43) + "/1", jid(7), Message.Type.headline, module));
            in.setProperty("moduleIdentifier", module);
            con.processPacket(in.getSmackMessage());
        }
        await("all WebRTCVideoChat");
        // Exact order: the room listener runs before the manager-wide one, and the Other module
        // adds nothing.
        assertEquals(List.of("created 42 true", "created 43 false", "room WebRTCVideoChat", "all WebRTCVideoChat"), log);
    }

    @Test
    public void pingReportsServerState() throws Exception {
        PingChatManager ping = PingChatManager.getInstance(con);
        ping.pingServer(this);
        // The result IQ is built from the ping just sent, so its id matches and pingServer
        // succeeds.
        con.processPacket(IQ.createResultIQ(con.getSentPacket()));
        await("ok");
        // With a 100 ms reply timeout and no answer, onError receives "Server is unavailable".
        con.setPacketReplyTimeout(100);
        ping.pingServer(this);
        await("Server is unavailable");
        con.disconnect();
        ping.pingServer(this);
        await("You have not connected");
    }

    @Test
    public void reconnectsAfterErrorCloseOnly() throws Exception {
        // The session's connection is not connected, and reconnecting must log it in.
        session.connection = new DummyConnection();
        session.connectionListeners.add(this);
        // Neither a conflict stream error nor a normal close followed by the network returning may
        // start a countdown, as the empty log after 1.5 s shows.
        new ReconnectionManager().connectionClosedOnError(new XMPPException.StreamErrorException(
                new StreamError(StreamError.Condition.conflict, null, null, null)));
        ReconnectionManager closed = new ReconnectionManager();
        closed.connectionClosed();
        closed.onNetworkChanged(true);
        Thread.sleep(1500);
        assertTrue(log.isEmpty());
        // A close caused by an I/O error does reconnect. The loop waits up to 13 s for login, and
        // the countdown starts at 9 and includes 0.
        new ReconnectionManager().connectionClosedOnError(new IOException("reset"));
        for (int i = 0; i < 130 && !session.isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        assertEquals("in 9", log.get(0));
        assertTrue(log.contains("in 0") && session.isLoggedIn());
    }

    @Test
    public void networkMonitorReportsConnectivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new NetworkMonitor(app).listeners.add(available -> log.add("net " + available));
        // Robolectric's default active network is connected, so the first broadcast reports true.
        // Clearing it below makes the next one report false.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("net true");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("net false");
    }

    @Override
    public void processMessage(PrivateChat chat, QBChatMessage message) {
        // The entry is keyed by the chat's recipient, so carbons delivered on chat 7 appear as
        // "msg 7".
        log.add("msg " + chat.recipientId + " " + message.getSmackMessage().getBody());
    }

    @Override
    public void processError(PrivateChat chat, ChatErrorException error, QBChatMessage message) {
        log.add("error " + chat.recipientId + " " + error.getMessage());
    }

    @Override
    public void processUserIsTyping(PrivateChat chat, Integer userId) {
        log.add("typing " + userId);
    }

    @Override
    public void processUserStopTyping(PrivateChat chat, Integer userId) {
        log.add("stop " + userId);
    }

    @Override
    public void processMessageSent(PrivateChat chat, QBChatMessage message) {
        // The entry is keyed by message id so that the outcomes of two messages can be told apart.
        log.add("sent " + message.getId());
    }

    @Override
    public void processMessageFailed(PrivateChat chat, QBChatMessage message) {
        log.add("failed " + message.getId());
    }

    @Override
    public void processMessage(Message message) {
        log.add("room " + message.getBody());
    }

    @Override
    public void roomCreated(Room room, boolean individual) {
        log.add("created " + room.roomId + " " + individual);
        // Registering here covers every room, including the ones the manager creates for incoming
        // headlines.
        room.addMessageListener(this);
    }

    @Override
    public void onSuccess(Void result) {
        log.add("ok");
    }

    @Override
    public void onError(ResponseException e) {
        // The error text itself is logged so that awaits can match the ping messages.
        log.add(e.getMessage());
    }

    @Override
    public void reconnectingIn(int seconds) {
        log.add("in " + seconds);
    }
}
