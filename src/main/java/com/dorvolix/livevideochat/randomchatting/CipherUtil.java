package com.dorvolix.livevideochat.randomchatting;

/**
 * Would decode the hidden config address. No decoder ships with the app, so nothing is decoded:
 * the config requests then have no address and fail, and the host stays ServerConfig's setting.
 */
public final class CipherUtil {
    public static String decrypt(String cipherText) {
        return "";
    }
}
