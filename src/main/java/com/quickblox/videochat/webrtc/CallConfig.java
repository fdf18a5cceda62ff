/*
 * Holds process-wide call settings in static fields, shared by every caller with no
 * synchronization. Each setter overwrites the value for all later readers.
 */
package com.quickblox.videochat.webrtc;

import java.util.List;

import org.webrtc.PeerConnection;

public final class CallConfig {
     /**
      * Default of 5 seconds, versus 60 seconds for the answer timeout below.
      */
     private static long offerTimeoutSec = 5l;
     private static long answerTimeoutSec = 60l;
     /**
      * These two counts are boxed Integers, so their setters also accept null.
      */
     private static Integer maxReconnectAttempts = 10;
     private static Integer maxRetryAttempts = 10;
     /**
      * Starts as null and has no setter here, so getIceServers returns null until something in
      * this class assigns it.
      */
     private static List<PeerConnection.IceServer> iceServers = null;
     private static boolean autoReconnectEnabled = true;
     private static long startTimeMillis = 0;
     private static boolean debugEnabled = false;

     public static long getOfferTimeoutSec() {
          return offerTimeoutSec;
     }

     public static void setOfferTimeoutSec(long offerTimeoutSec) {
          CallConfig.offerTimeoutSec = offerTimeoutSec;
     }

     public static void setMaxReconnectAttempts(Integer maxAttempts) {
          CallConfig.maxReconnectAttempts = maxAttempts;
     }

     public static long getAnswerTimeoutSec() {
          return answerTimeoutSec;
     }

     public static void setAnswerTimeoutSec(long answerTimeoutSec) {
          CallConfig.answerTimeoutSec = answerTimeoutSec;
     }

     public static void setMaxRetryAttempts(Integer maxAttempts) {
          CallConfig.maxRetryAttempts = maxAttempts;
     }

     public static List<PeerConnection.IceServer> getIceServers() {
          // Returns the stored list itself, so callers share one instance.
          return iceServers;
     }

     /**
      * Auto-reconnect already defaults to true, so this only matters after the flag has been set
      * false.
      */
     public static void enableAutoReconnect() {
          CallConfig.autoReconnectEnabled = true;
     }

     public static boolean isAutoReconnectEnabled() {
          return autoReconnectEnabled;
     }

     public static long getStartTimeMillis() {
          return startTimeMillis;
     }

     public static boolean isDebugEnabled() {
          return debugEnabled;
     }

     public static void setDebugEnabled(boolean debugEnabled) {
          CallConfig.debugEnabled = debugEnabled;
     }
}
