package com.calvatra.immsgmodel;

/**
 * How likely a room message is to be sent and shown, given the state of the room (its viewer
 * count, strategy or socket status): 1 always, 0 never.
 */
public interface IRoomStateCallback {
    double probabilityOfSend(int roomState);

    double probabilityOfShow(int roomState);
}
