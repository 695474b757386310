// Stand-in for the Zego streaming engine's room API, com.zego.zegoliveroom.ZegoLiveRoom. No
// streaming service can be had, so this plain engine renders and sends nothing: it keeps, for the
// process, which rooms each engine has logged into and which streams are published there, and
// reports through the registered callbacks what a caller waits for: the login result with the
// room's streams, the publish state (and the stream added or deleted to the room's other members),
// and the play state of a stream that is played. Another user's phone may publish its stream in a
// room (publishFromOutside, build/run.sh's stream step): the room's members hear of it as of any
// stream, and a member that plays it gets its pictures (plain grey ones, as nothing is decoded)
// through the external render callback. Callbacks run on the main thread.
package com.zego.zegoliveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZegoLiveRoom {
    private static final Map<String, Map<String, ZegoStreamInfo>> ROOM_STREAMS = new HashMap<>();
    private static final Map<String, Set<ZegoLiveRoom>> ROOM_MEMBERS = new HashMap<>();
    /** The streams that other users' phones publish, not an engine of this process. */
    private static final Set<String> OUTSIDE_STREAMS = new HashSet<>();
    private static String userId;
    private static String userName;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String roomId;
    private String publishingStreamId;
    private final Set<String> playingStreams = new HashSet<>();
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoAudioRecordCallback2 audioRecordCallback;

    public static synchronized void setUser(String id, String name) {
        userId = id;
        userName = name;
    }

    public static void setTestEnv(boolean testEnv) {
    }

    /** Takes "key=value" settings; none of them changes what the stand-in reports. */
    public static void setConfig(String config) {
    }

    public static boolean requireHardwareEncoder(boolean require) {
        return true;
    }

    public static boolean requireHardwareDecoder(boolean require) {
        return true;
    }

    public boolean initSDK(long appId, byte[] signKey, Context context) {
        initialized = true;
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return config != null;
    }

    public boolean enableRateControl(boolean enable) {
        return true;
    }

    public boolean setMinVideoBitrateForTrafficControl(int bitrate, int mode) {
        return bitrate >= 0;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean enableAudioRecord(boolean enable) {
        return true;
    }

    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        return config != null;
    }

    /** Nothing is captured, so the level is always 0. */
    public float getCaptureSoundLevel() {
        return 0f;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoAudioRecordCallback(IZegoAudioRecordCallback2 callback) {
        audioRecordCallback = callback;
    }

    /** Joins the room and reports the streams that others publish there. */
    public boolean loginRoom(final String room, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (!initialized || room == null || room.isEmpty()) {
            return false;
        }
        final ZegoStreamInfo[] streams;
        synchronized (ZegoLiveRoom.class) {
            if (roomId != null && !roomId.equals(room)) {
                leaveRoomLocked();
            }
            roomId = room;
            members(room).add(this);
            List<ZegoStreamInfo> others = new ArrayList<>();
            for (ZegoStreamInfo info : streams(room).values()) {
                if (!info.streamID.equals(publishingStreamId)) {
                    others.add(info);
                }
            }
            streams = others.toArray(new ZegoStreamInfo[0]);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginCompletion(0, streams);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        synchronized (ZegoLiveRoom.class) {
            if (roomId == null) {
                return false;
            }
            leaveRoomLocked();
        }
        return true;
    }

    /** Publishes a stream in the room that this engine is logged into. */
    public boolean startPublishing(final String streamId, String title, int flag) {
        ZegoStreamInfo info;
        synchronized (ZegoLiveRoom.class) {
            if (roomId == null || streamId == null || streamId.isEmpty()) {
                return false;
            }
            if (publishingStreamId != null) {
                stopPublishingLocked();
            }
            info = new ZegoStreamInfo();
            info.streamID = streamId;
            info.userID = userId;
            info.userName = userName;
            info.extraInfo = title;
            publishingStreamId = streamId;
            streams(roomId).put(streamId, info);
            notifyMembers(roomId, this, IZegoRoomCallback.STREAM_ADDED, info);
        }
        ZegoExternalVideoCapture.startCapture();
        handler.post(new Runnable() {
            @Override
            public void run() {
                IZegoLivePublisherCallback callback = publisherCallback;
                if (callback != null) {
                    callback.onPublishStateUpdate(0, streamId, new HashMap<String, Object>());
                }
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        synchronized (ZegoLiveRoom.class) {
            if (publishingStreamId == null) {
                return false;
            }
            stopPublishingLocked();
        }
        return true;
    }

    /** Plays a stream; nothing is decoded or shown, the play state is reported as playing. */
    public boolean startPlayingStream(final String streamId, Object view) {
        if (roomId == null || streamId == null || streamId.isEmpty()) {
            return false;
        }
        synchronized (playingStreams) {
            playingStreams.add(streamId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean outside;
                synchronized (ZegoLiveRoom.class) {
                    outside = OUTSIDE_STREAMS.contains(streamId) && roomId != null;
                }
                synchronized (playingStreams) {
                    if (!outside || !playingStreams.contains(streamId)) {
                        return;
                    }
                }
                ZegoExternalVideoRender.renderPicture(streamId, 360, 640);
                handler.postDelayed(this, 66);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                IZegoLivePlayerCallback callback = playerCallback;
                boolean playing;
                synchronized (playingStreams) {
                    playing = playingStreams.contains(streamId);
                }
                if (callback != null && playing) {
                    callback.onPlayStateUpdate(0, streamId);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        synchronized (playingStreams) {
            return playingStreams.remove(streamId);
        }
    }

    /**
     * Another user's phone publishes its stream in the room, as the streaming service reports it:
     * the room's members hear of the stream added. Returns the stream's id.
     */
    public static synchronized String publishFromOutside(String room, String user) {
        stopFromOutside(room, user);
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = "s-" + user + "-" + System.currentTimeMillis();
        info.userID = user;
        info.userName = user;
        info.extraInfo = user;
        streams(room).put(info.streamID, info);
        OUTSIDE_STREAMS.add(info.streamID);
        notifyMembers(room, null, IZegoRoomCallback.STREAM_ADDED, info);
        return info.streamID;
    }

    /** That user's phone stops its stream: the room's members hear of the stream deleted. */
    public static synchronized boolean stopFromOutside(String room, String user) {
        for (ZegoStreamInfo info : new ArrayList<>(streams(room).values())) {
            if (info.userID.equals(user) && OUTSIDE_STREAMS.remove(info.streamID)) {
                streams(room).remove(info.streamID);
                notifyMembers(room, null, IZegoRoomCallback.STREAM_DELETED, info);
                return true;
            }
        }
        return false;
    }

    private static Map<String, ZegoStreamInfo> streams(String room) {
        Map<String, ZegoStreamInfo> map = ROOM_STREAMS.get(room);
        if (map == null) {
            map = new LinkedHashMap<>();
            ROOM_STREAMS.put(room, map);
        }
        return map;
    }

    private static Set<ZegoLiveRoom> members(String room) {
        Set<ZegoLiveRoom> set = ROOM_MEMBERS.get(room);
        if (set == null) {
            set = new HashSet<>();
            ROOM_MEMBERS.put(room, set);
        }
        return set;
    }

    private void leaveRoomLocked() {
        if (publishingStreamId != null) {
            stopPublishingLocked();
        }
        synchronized (playingStreams) {
            playingStreams.clear();
        }
        members(roomId).remove(this);
        roomId = null;
    }

    private void stopPublishingLocked() {
        ZegoStreamInfo info = streams(roomId).remove(publishingStreamId);
        publishingStreamId = null;
        ZegoExternalVideoCapture.stopCapture();
        if (info != null) {
            notifyMembers(roomId, this, IZegoRoomCallback.STREAM_DELETED, info);
        }
    }

    /** Tells the room's members but one (the publisher) that a stream was added or deleted. */
    private static void notifyMembers(final String room, ZegoLiveRoom publisher, final int type, ZegoStreamInfo info) {
        final ZegoStreamInfo[] list = {info};
        for (final ZegoLiveRoom member : members(room)) {
            if (member == publisher) {
                continue;
            }
            member.handler.post(new Runnable() {
                @Override
                public void run() {
                    IZegoRoomCallback callback = member.roomCallback;
                    if (callback != null) {
                        callback.onStreamUpdated(type, list, room);
                    }
                }
            });
        }
    }
}
