package com.dorvolix.livevideochat.randomchatting.brec.listeners;

/** The video search screen: told to end the running call. */
public interface SearchListener {
    void cancelSearch();
}
