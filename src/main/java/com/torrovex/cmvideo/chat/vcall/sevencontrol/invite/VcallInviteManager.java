/*
 * Opens VcallInviteDialog for a live and turns the users it returns into invite letters.
 * invitedUids is static and belongs to one live: building a manager for a different vid clears it,
 * so isInvited answers only for the most recent live. show builds the sheet once; hide and resume
 * only toggle its window, release tears it down, and the sheet's onDismissed clears the reference
 * and both pick sets. invite marks the users invited, sends them through the client's live
 * interface and writes them first into the recent list kept in SharedPreferences.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.invite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.CalvaTraClient;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.ui.VcallInviteAdapter;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.ui.VcallInviteDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the call invite sheet of a multi-seat live and sends the invitations it collects as invite
 * letters. The users invited in the current live show as invited and can't be picked again; the
 * last users invited are kept on the device for the sheet's recent tab.
 */
public class VcallInviteManager {
    private static final String PREFS_NAME = "vcall_invite";
    private static final String KEY_RECENT = "recent_users";
    /**
     * At most this many users are stored; older entries fall off the end of the list.
     */
    private static final int MAX_RECENT = 30;

    /** Uids picked on the recent tab of the open sheet. */
    public static Set<String> recentInvitedUids = new HashSet<>();
    /** Uids picked on the fans tab of the open sheet. */
    public static Set<String> fansInvitedUids = new HashSet<>();
    /** Uids already invited in the live invitedVid. */
    private static final Set<String> invitedUids = new HashSet<>();
    /**
     * Starts as "", so a manager whose videoInfo is null (vid "") keeps the current set instead of
     * clearing it.
     */
    private static String invitedVid = "";

    public int inviteType;
    public VideoDataInfo videoInfo;
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private VcallInviteDialog dialog;
    /** The sheet is meant to be showing; resume shows it again after the room comes back. */
    private boolean shown;

    public VcallInviteManager(Activity activity, VideoDataInfo videoInfo, FragmentManager fragmentManager) {
        this.activity = activity;
        this.videoInfo = videoInfo;
        this.fragmentManager = fragmentManager;
        // A new live starts with no one invited.
        String vid = videoInfo == null ? "" : videoInfo.vid;
        if (!TextUtils.equals(vid, invitedVid)) {
            invitedUids.clear();
            invitedVid = vid;
        }
    }

    public static boolean isInvited(String uid) {
        return uid != null && invitedUids.contains(uid);
    }

    public final void show() {
        shown = true;
        // A sheet that already exists is only shown again; the pick sets are kept and no report
        // row is written.
        if (dialog != null && dialog.getDialog() != null) {
            dialog.getDialog().show();
            return;
        }
        // A fragment can't be shown once its manager's state is saved, so the call returns here,
        // although shown is already true.
        if (activity == null || activity.isFinishing() || fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        // A new sheet starts with no picks on either tab.
        recentInvitedUids.clear();
        fansInvitedUids.clear();
        dialog = VcallInviteDialog.newInstance(activity, videoInfo, inviteType, new VcallInviteDialog.OnDialogCallBack() {
            @Override
            public void onInvited(List<VcallInviteAdapter.User> users, int i) {
                invite(users);
            }

            @Override
            public void onDismissed() {
                // Dropping the reference makes the next show build a fresh sheet.
                dialog = null;
                shown = false;
                recentInvitedUids.clear();
                fansInvitedUids.clear();
            }
        });
        dialog.show(fragmentManager, "VcallInviteDialog");
        // Written only when a sheet is newly built: action 1 with type 1, the dialog.
        InviteVcallReport.report(videoInfo, 1, 1);
    }

    public final void hide() {
        shown = false;
        if (dialog != null && dialog.getDialog() != null) {
            // The fragment stays in place with its picks. Because shown is now false, resume won't
            // bring the sheet back; only show does.
            dialog.getDialog().hide();
        }
    }

    public final void resume() {
        // Reshows only a sheet that should be visible but whose window is hidden.
        if (shown && dialog != null && dialog.getDialog() != null && !dialog.getDialog().isShowing()) {
            dialog.getDialog().show();
        }
    }

    public final void release() {
        shown = false;
        if (dialog != null) {
            // Unlike a plain dismiss, this works even after the manager's state has been saved.
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /** Sends one invite letter to each user, with this live's id, and remembers them. */
    final void invite(List<VcallInviteAdapter.User> users) {
        shown = false;
        if (users == null || users.isEmpty()) {
            return;
        }
        // Works on a copy, so the caller's list can change without affecting what is sent and
        // stored.
        List<VcallInviteAdapter.User> sent = new ArrayList<>(users);
        for (VcallInviteAdapter.User user : sent) {
            invitedUids.add(user.uid);
        }
        // With no live interface nothing is sent, yet the users stay marked as invited and are
        // still added to the recent list.
        if (CalvaTraClient.getInstance().liveInterface != null) {
            CalvaTraClient.getInstance().liveInterface.sendVcallInvites(sent, videoInfo == null ? "" : videoInfo.vid);
        }
        addRecentUsers(sent);
        recentInvitedUids.clear();
        fansInvitedUids.clear();
    }

    private static SharedPreferences prefs() {
        return ApplicationDelegate.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The users invited last, newest first. */
    public static List<VcallInviteAdapter.User> getRecentUsers() {
        List<VcallInviteAdapter.User> users = new ArrayList<>();
        try {
            // Nothing stored yet reads as "[]", an empty list. Stored text that doesn't parse is
            // logged and also gives an empty list.
            JSONArray array = new JSONArray(prefs().getString(KEY_RECENT, "[]"));
            for (int i = 0; i < array.length(); i++) {
                VcallInviteAdapter.User user = VcallInviteAdapter.User.fromJson(array.optJSONObject(i));
                if (user != null && !TextUtils.isEmpty(user.uid)) {
                    users.add(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    static void addRecentUsers(List<VcallInviteAdapter.User> invited) {
        // New invitees come first, then older entries not already present by User's equals.
        // Inviting B and A while [A, C] is stored gives [B, A, C].
        List<VcallInviteAdapter.User> users = new ArrayList<>(invited);
        for (VcallInviteAdapter.User old : getRecentUsers()) {
            if (!users.contains(old)) {
                users.add(old);
            }
        }
        JSONArray array = new JSONArray();
        try {
            // Only the first MAX_RECENT users are written, so the oldest entries beyond 30 are
            // dropped.
            for (int i = 0; i < users.size() && i < MAX_RECENT; i++) {
                VcallInviteAdapter.User user = users.get(i);
                JSONObject json = new JSONObject();
                json.put("uid", user.uid);
                json.put("face", user.faceUrl);
                json.put("nickname", user.nickname);
                json.put("followStatus", user.role);
                json.put("userlevel", user.userLevel);
                json.put("anchorlevel", user.anchorLevel);
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but the in-memory value is updated at once, so a
        // getRecentUsers call right after sees the new list.
        prefs().edit().putString(KEY_RECENT, array.toString()).apply();
    }
}
