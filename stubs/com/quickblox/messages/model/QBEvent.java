// Stand-in for the chat/video-call cloud SDK (not served): a push event, sent to users by id or tag.
package com.quickblox.messages.model;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.quickblox.core.helper.StringifyArrayList;

import java.nio.charset.StandardCharsets;

public class QBEvent {
    private Integer id;
    private QBNotificationType notificationType;
    private QBEnvironment environment;
    @SerializedName("event_type")
    private QBEventType type;
    private QBPushType pushType;
    private String message;
    private StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
    private StringifyArrayList<String> userTagsAll = new StringifyArrayList<>();
    private StringifyArrayList<String> userTagsAny = new StringifyArrayList<>();
    private StringifyArrayList<String> userTagsExclude = new StringifyArrayList<>();
    private boolean active;
    private Long date;
    private Long endDate;
    private Integer period;
    private String name;

    public Integer getId() {
        return id;
    }

    public QBNotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(QBNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public QBEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public QBEventType getType() {
        return type;
    }

    public QBPushType getPushType() {
        return pushType;
    }

    public void setPushType(QBPushType pushType) {
        this.pushType = pushType;
    }

    /** The message as set, or as the service stores it (encoded for its push type). */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The message in Base64 (UTF-8), or null without a message. */
    public String getMessageEncoded() {
        return message == null ? null : encode(message);
    }

    /** The message for GCM: a "data.message" field. */
    public String getGSMMessage() {
        return message == null ? null : "data.message=" + getMessageEncoded();
    }

    /** The message for APNS: a payload whose "aps" alert is the message. */
    public String getAPNSMessage() {
        if (message == null) {
            return null;
        }
        JsonObject aps = new JsonObject();
        aps.addProperty("alert", message);
        JsonObject payload = new JsonObject();
        payload.add("aps", aps);
        return "payload=" + encode(payload.toString());
    }

    public StringifyArrayList<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(StringifyArrayList<Integer> userIds) {
        this.userIds = userIds;
    }

    public StringifyArrayList<String> getUserTagsAll() {
        return userTagsAll;
    }

    public StringifyArrayList<String> getUserTagsAny() {
        return userTagsAny;
    }

    public StringifyArrayList<String> getUserTagsExclude() {
        return userTagsExclude;
    }

    public boolean isActive() {
        return active;
    }

    public Long getDate() {
        return date;
    }

    public Long getEndDate() {
        return endDate;
    }

    public Integer getPeriod() {
        return period;
    }

    public String getName() {
        return name;
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
