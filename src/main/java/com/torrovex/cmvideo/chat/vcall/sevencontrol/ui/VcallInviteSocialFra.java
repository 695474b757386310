/*
 * Builds a four-column grid of share channels from ShareResUtil's map, filled only when
 * socialEnabled is set. A tap looks its id up in the same map again, and share sends the live's
 * link as a plain-text ACTION_SEND intent. The invite is then reported with the invite type given
 * to newInstance.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.ShareResUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.share.ShareAdapter;
import com.cmcm.user.share.ShareClickListener;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;

import java.util.LinkedList;

/**
 * The invite sheet's social tab: the live's link handed to another app (the channel's own app
 * when it names one) so that people outside the app can be asked to join the call.
 */
public class VcallInviteSocialFra extends Fragment {
    VideoDataInfo videoInfo;
    int inviteType;
    boolean socialEnabled;

    public static VcallInviteSocialFra newInstance(VideoDataInfo videoInfo, int inviteType, boolean socialEnabled) {
        VcallInviteSocialFra fra = new VcallInviteSocialFra();
        fra.videoInfo = videoInfo;
        fra.inviteType = inviteType;
        fra.socialEnabled = socialEnabled;
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vcall_invite_list, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.invite_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ShareAdapter adapter = new ShareAdapter(getContext());
        // When social sharing is off, setShareList is never called and the grid gets no channels.
        if (socialEnabled) {
            adapter.setShareList(new LinkedList<>(ShareResUtil.getShareResMap().values()));
        }
        adapter.clickListener = new ShareClickListener() {
            @Override
            public void onShareClick(int id) {
                // The id is looked up in the map as it is at tap time; an id that is missing gives
                // null, and share ignores null.
                share(ShareResUtil.getShareResMap().get(id));
            }
        };
        list.setAdapter(adapter);
        return root;
    }

    final void share(ShareResUtil.ShareResData channel) {
        if (channel == null || videoInfo == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is shareUrl, or the vid when shareUrl is null or empty.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(videoInfo.shareUrl) ? videoInfo.vid : videoInfo.shareUrl);
        // An empty packageName leaves the intent open, so the system picks among all apps that
        // take text.
        if (!TextUtils.isEmpty(channel.packageName)) {
            intent.setPackage(channel.packageName);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The channel's app is not installed: any app that takes text is offered.
            intent.setPackage(null);
            // The chooser is given no title.
            startActivity(Intent.createChooser(intent, null));
        }
        // The report is sent after either way of starting an activity, but never when the guard
        // above returned early.
        InviteVcallReport.report(videoInfo, 6, inviteType);
    }
}
