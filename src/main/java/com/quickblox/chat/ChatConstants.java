/*
 * Declares an empty final class; it holds no constants, fields or methods.
 */
package com.quickblox.chat;

public final class ChatConstants {
}
