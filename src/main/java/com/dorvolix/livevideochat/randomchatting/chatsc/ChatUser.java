package com.dorvolix.livevideochat.randomchatting.chatsc;

/** A text chat partner: as stored in the recent users table, plus his unread message count. */
public class ChatUser {
    public String uuid;
    public String name;
    public String gender;
    public String country;
    public String time;
    public String message;
    public int unreadCount;

    public ChatUser(String uuid, String name, String gender, String country, String time, String message) {
        this.uuid = uuid;
        this.name = name;
        this.gender = gender;
        this.country = country;
        this.time = time;
        this.message = message;
    }
}
