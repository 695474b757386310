/*
 * Holds this member's pull-side report plus one VcallReportDataForOther per other member. The
 * scalar fields are plain unsynchronized getters and setters. Only the member map is a
 * ConcurrentHashMap, so records can be added, looked up and removed from several threads, while
 * the scalars need outside coordination. Records are found by user id, the map key, or by a scan
 * on stream id. A null argument returns null before reaching the map, which would otherwise throw
 * on a null key.
 */
package com.ralviria.recordlib.service.model.processor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a video call's reporter keeps of this member's pulling side: the room, role and
 * network, the times to init the engine, log in and get the first frames, how long it played
 * and whether it played, the stream counts, and a record for each other member.
 */
public class VcallReportPullData {

    /**
     * Unlike the map, these are plain fields. The times and playDra default to 0, and the two
     * flags to false, until set.
     */
    private String videoID;
    private String roomID;
    private int roomType;
    private int role;
    private String streamID;
    private int netType;
    private int enterType;
    private int streamSource;
    private long sdkInitTime;
    private long loginRoomTime;
    private long firstFrameTime;
    private long hostFrameTime;
    private long playDra;
    private boolean playOK;
    private boolean drawStart;
    private int pulledStreamCount;
    private int roomStreamCount;

    /** The other members' records, by user id. */
    private final Map<String, VcallReportDataForOther> otherReportMap = new ConcurrentHashMap<>();

    /**
     * Returns the live map, not a copy: callers add records with put and see every later change.
     */
    public Map<String, VcallReportDataForOther> getOtherReportMap() {
        return otherReportMap;
    }

    public VcallReportDataForOther getOtherInfoForKey(String userId) {
        // The null guard matters because ConcurrentHashMap.get(null) throws NullPointerException.
        // An unknown id also gives null.
        return userId == null ? null : otherReportMap.get(userId);
    }

    /** The record whose stream is the given one, or null. */
    public VcallReportDataForOther getOtherInfoForStreamID(String streamID) {
        // Without this check, streamID.equals would throw.
        if (streamID == null) {
            return null;
        }
        // A linear scan, so its cost grows with the member count. If two records share a stream,
        // the one the iteration meets first is returned, and the map does not fix that order.
        for (VcallReportDataForOther data : otherReportMap.values()) {
            // Calling equals on the argument lets records whose streamID is still null be skipped
            // instead of throwing.
            if (streamID.equals(data.getStreamID())) {
                return data;
            }
        }
        return null;
    }

    public VcallReportDataForOther removeOtherInfoForKey(String userId) {
        // Removes and returns the record, or null when the id is null or absent. A second remove
        // of the same id therefore gives null.
        return userId == null ? null : otherReportMap.remove(userId);
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getStreamID() {
        return streamID;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public int getStreamSource() {
        return streamSource;
    }

    public void setStreamSource(int streamSource) {
        this.streamSource = streamSource;
    }

    public long getSdkInitTime() {
        return sdkInitTime;
    }

    public void setSdkInitTime(long sdkInitTime) {
        this.sdkInitTime = sdkInitTime;
    }

    public long getLoginRoomTime() {
        return loginRoomTime;
    }

    public void setLoginRoomTime(long loginRoomTime) {
        this.loginRoomTime = loginRoomTime;
    }

    public long getFirstFrameTime() {
        return firstFrameTime;
    }

    public void setFirstFrameTime(long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    public long getHostFrameTime() {
        return hostFrameTime;
    }

    public void setHostFrameTime(long hostFrameTime) {
        this.hostFrameTime = hostFrameTime;
    }

    public long getPlayDra() {
        return playDra;
    }

    public void setPlayDra(long playDra) {
        this.playDra = playDra;
    }

    public boolean isPlayOK() {
        return playOK;
    }

    public void setPlayOK(boolean playOK) {
        this.playOK = playOK;
    }

    public boolean isDrawStart() {
        return drawStart;
    }

    public void setDrawStart(boolean drawStart) {
        this.drawStart = drawStart;
    }

    public int getPulledStreamCount() {
        return pulledStreamCount;
    }

    public void setPulledStreamCount(int pulledStreamCount) {
        this.pulledStreamCount = pulledStreamCount;
    }

    public int getRoomStreamCount() {
        return roomStreamCount;
    }

    public void setRoomStreamCount(int roomStreamCount) {
        this.roomStreamCount = roomStreamCount;
    }
}
