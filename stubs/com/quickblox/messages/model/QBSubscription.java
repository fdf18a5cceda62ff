// Stand-in for the chat/video-call cloud SDK (not served): a push subscription of a device.
package com.quickblox.messages.model;

import com.google.gson.annotations.SerializedName;

public class QBSubscription {
    private Integer id;
    private QBNotificationChannel notificationChannel;
    @SerializedName("registration_id")
    private String registrationID;
    private String deviceUdid;
    private QBEnvironment environment;
    private QBPlatform devicePlatform;

    public QBSubscription() {
    }

    public QBSubscription(QBNotificationChannel notificationChannel) {
        this.notificationChannel = notificationChannel;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public QBNotificationChannel getNotificationChannel() {
        return notificationChannel;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public QBEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public QBPlatform getDevicePlatform() {
        return devicePlatform;
    }
}
