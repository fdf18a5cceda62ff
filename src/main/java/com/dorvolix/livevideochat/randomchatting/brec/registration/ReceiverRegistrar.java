package com.dorvolix.livevideochat.randomchatting.brec.registration;

/** Registers receivers from their ReceiverConfig (the Application does the registering itself). */
public final class ReceiverRegistrar {
}
