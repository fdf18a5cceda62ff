package com.dorvolix.livevideochat.randomchatting.chatsc;

/** A text chat message: type "1" sent by this user, "2" received. */
public class ChatMessage {
    public String type;
    public String text;
    public String time;
    public int delivery;
    public int isRead;

    public ChatMessage() {
    }

    public ChatMessage(String type, String text, String time, int isRead) {
        this.type = type;
        this.text = text;
        this.time = time;
        this.isRead = isRead;
    }
}
