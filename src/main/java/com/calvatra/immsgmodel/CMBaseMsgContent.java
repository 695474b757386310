package com.calvatra.immsgmodel;

/**
 * The base of the room message contents that the server sends under a {@link CMMessageTag}: they
 * are built from their JSON, keep the sender's common data, and are always sent and shown
 * whatever the room's state.
 */
public class CMBaseMsgContent extends BaseContent {

    public CMBaseMsgContent() {
    }

    @Override
    public double probabilityOfSend(int roomState) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }
}
