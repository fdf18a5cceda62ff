// Stand-in for the chat/video-call cloud SDK (not served): told when a call signalling room is created.
package com.quickblox.chat.listeners;

import com.quickblox.chat.Room;

public interface RoomCreationListener {
    void roomCreated(Room room, boolean individual);
}
