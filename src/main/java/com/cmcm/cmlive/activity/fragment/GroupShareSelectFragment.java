/*
 * Lists the groups the current account has joined and shares one piece of media into the group the
 * user taps. onCreateView builds the list once and asks GroupPresenter for the joined groups, and
 * messageHandler then fills the adapter or shows the empty view. A tap goes to shareToGroup, which
 * throttles repeat shares per group and builds a GroupMsg from account data and the VideoDataInfo
 * argument. Depending on type, it first loads a thumbnail or a video duration, then calls
 * sendShareMessage. ShareCallback closes the page, reports the share and stores its time for the
 * next throttle check.
 */
package com.cmcm.cmlive.activity.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.GroupShareSelectAdapter;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.shortvideo.presenter.NormalVidInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.CloudConfigDefine;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.calvatra.imutil.IMManager;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GroupShareSelectFragment extends BaseFra{
    private ListView listView;
    private GroupShareSelectAdapter adapter;
    private View emptyView;
    private View backButton;
    /** True from the list's set-up until the page is torn down. */
    private boolean isActive;
    private View rootView;
    /**
     * Media to share, read from the "data" argument in onCreate and used by each branch of
     * shareToGroup.
     */
    VideoDataInfo videoInfo;
    /**
     * Chooses the message branch in shareToGroup and the kid value in sendShareMessage.
     */
    int type;
    /**
     * Set by sendShareMessage just before sending and read by ShareCallback.onSuccess as the "kid"
     * tracer value, so it reflects the type of the latest send.
     */
    private int kid = 1;
    /**
     * Taken from the "source" argument, default 0, and passed unchanged into the share report.
     */
    private int source = 0;

    /**
     * Stores the arguments under the keys "type", "data" and "source" that onCreate reads back.
     * onCreate calls getArguments() without a null check, so the fragment has to be built through
     * this method or with the same bundle.
     */
    public static GroupShareSelectFragment newInstance(VideoDataInfo videoInfo, int type, int source) {
        GroupShareSelectFragment fragment = new GroupShareSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("data", videoInfo);
        bundle.putInt("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        videoInfo = getArguments().getParcelable("data");
        source = getArguments().getInt("source", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept on the instance, so when the view is created again the existing tree is
        // returned as it is and the group list is not fetched a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_select, container, false);
            rootView.findViewById(R.id.layout_root).setOnClickListener(new RootClickListener(this));
            backButton = rootView.findViewById(R.id.select_fam_back);
            backButton.setOnClickListener(new BackButtonListener(this));
            listView = (ListView) rootView.findViewById(R.id.select_fam_list);
            emptyView = rootView.findViewById(R.id.txt_no_result);
            // Each row tap in the adapter goes straight to shareToGroup with that row's group.
            adapter = new GroupShareSelectAdapter(getActivity(), new GroupShareSelectAdapter.itemClickListener() {
                @Override
                public void onItemClick(GroupDetailBo item) {
                    shareToGroup(item);
                }
            });
            listView.setAdapter(adapter);
            isActive = true;
            // This dialog stays up until messageHandler handles the what-1 message, on success and
            // on failure alike.
            showLoadingDialog();
            // The callback does not touch views. It packs ret into arg1 and the result into obj,
            // tags the message with what 1 and hands it to messageHandler, so the list is updated
            // on the handler's thread.
            GroupPresenter.getInstance().getUserJoinedGroups(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                @Override
                public void onResult(int ret, Object obj) {
                    Message message = Message.obtain();
                    message.obj = obj;
                    message.arg1 = ret;
                    message.what = 1;
                    messageHandler.sendMessage(message);
                }
            });
        }
        return rootView;
    }

    /**
     * A Handler made without a Looper argument binds to the looper of the thread that builds the
     * fragment. Here it handles the group-list result, and shareToGroup also uses it to bring the
     * video-share step back from the worker thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dismissLoadingDialog();
                // Success needs ret 1 and a List result. Any other ret, a null obj or a non-list
                // obj shows the network-unstable toast and leaves the list as it was.
                if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof List) {
                    List<GroupDetailBo> list = (List<GroupDetailBo>) msg.obj;
                    // A non-empty list replaces adapter.groups and shows the list. A list of zero
                    // groups hides the list and shows emptyView instead.
                    if (list.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.groups = list;
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.network_unstable, Toast.LENGTH_LONG);
                }

            }
        }
    };

    @Override
    public final void onFragmentClose() {
        // Dismissing the dialog is posted through handler3 rather than done inline. isActive is
        // cleared at once.
        handler3.post(new Runnable() {
            @Override
            public final void run() {
                dismissLoadingDialog();
            }
        });
        isActive = false;
    }

    /**
     * Maps type to the report kid: 6 gives 2, 8 gives 1, and every other type (7, 9, 10) gives 3.
     * The message then goes to LetterDispatcher with a ShareCallback tied to this fragment and to
     * msg, whose gid is used later to record the share time.
     */
    private void sendShareMessage(final BaseMsg msg) {
        if (type == 6) {
            kid = 2;
        } else if (type == 8) {
            kid = 1;
        } else {
            kid = 3;
        }

        LetterDispatcher.getInstance().sendMsg(msg, null, new ShareCallback(this, msg));
    }

    /**
     * Holds the fragment only weakly. Each callback returns early once that reference has been
     * cleared, so a result that arrives after the page is gone does nothing.
     */
    final class ShareCallback implements IMManager.ActionCallback {
        private WeakReference<Fragment> fragmentRef;
        private BaseMsg msg;

        public ShareCallback(Fragment fragment, BaseMsg msg) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.msg = msg;
        }

        @Override
        public final void onSuccess(io.rong.imlib.model.Message message) {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            // On success the dialog is dismissed, and only if an activity is still attached the
            // page is closed, a toast is shown, kewl_fam026 is reported with kid and source, and
            // the share time is stored.
            dismissLoadingDialog();
            if (getActivity() != null) {
                getActivity().onBackPressed();
                ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.share_success, Toast.LENGTH_SHORT);

                BaseTracer tracer = new BaseTracerImpl("kewl_fam026");
                tracer.putInt("kid", kid);
                tracer.putInt("source", source);
                tracer.report();

                ServiceConfigManager mConfigManager = ServiceConfigManager.getInstance(BloodEyeApplication.getContext());
                // Stored by the group id, as shareToGroup reads it back.
                mConfigManager.setGroupShareTime(AccountManager.getInstance().getAccountId(), msg.gid, System.currentTimeMillis());
            }
        }

        @Override
        public final void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            // On error the page stays open, so the user can pick a group again after the
            // upload_failed toast.
            dismissLoadingDialog();
            ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.upload_failed, Toast.LENGTH_SHORT);
        }

        @Override
        public final void onProgress(int progress) {

        }
    }

    /**
     * Prepares a MediaPlayer on the given path or URL on the calling thread and reads its duration
     * in milliseconds before releasing it. Exceptions from setDataSource or prepare are printed
     * and swallowed, and getDuration is still called afterwards.
     */
    private static int getMediaDuration(String filePath) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(filePath);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        double duration = mp.getDuration();
        mp.release();
        return (int) duration;
    }

    private void shareToGroup(final GroupDetailBo item) {
        // Sharing to the same group is throttled by a cloud-configured interval in minutes
        long gapTime = System.currentTimeMillis() - ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).getGroupShareTime(AccountManager.getInstance().getAccountId(), item.getGroupInfo().groupId);
        int frequent = CloudConfigDefine.getGroupShareInterval();
        // For example, with an interval of 5 the limit is 5 * 60 * 1000 = 300000 ms. A second
        // share to the same group 120000 ms after the first is refused with a toast showing 5,
        // before any dialog is shown.
        if (gapTime < frequent * 60 * 1000) {
          CustomToast.show(BloodEyeApplication.getContext(), BloodEyeApplication.getContext().getString(R.string.share_too_frequent, frequent),
                    2500);
            return;
        }

        // This dialog is dismissed by ShareCallback when the send finishes, or by the back button.
        showLoadingDialog();
        // Sender fields come from the current account. rid and gid both hold the target group id,
        // and gname and gicon come from the item's userInfo.
        final GroupMsg msg = new GroupMsg();
        msg.sid = AccountManager.getInstance().getAccountId();
        msg.rid = item.getGroupInfo().groupId;
        msg.uname = AccountManager.getInstance().getCurrentInfo().nickname;
        msg.sex = AccountManager.getInstance().getCurrentInfo().sex;
        msg.level = (int) AccountManager.getInstance().getCurrentInfo().level;
        msg.verify = AccountManager.getInstance().getCurrentInfo().verifiedStatus;
        msg.face = AccountManager.getInstance().getCurrentInfo().face;
        msg.localTime = System.currentTimeMillis();
        msg.time = String.valueOf(msg.localTime);
        msg.role = item.role;
        msg.gid = item.getGroupInfo().groupId;
        msg.gname = item.userInfo.name;
        msg.gicon = item.userInfo.avatar;
        msg.inBubble = EffectListManager.getInstance().getSelectedEffect("12");
        msg.wornBadge = AccountManager.getInstance().getCurrentInfo().wornBadge;

        NormalVidInfo vidInfo = null;
        // Types 6 and 8 share a local image given as a file URI. Type 9 shares a video by URL,
        // type 10 shares an image from the raw media path, and type 7 shares a local video.
        switch (type) {
            case 6:
            case 8:
                if (type == 6) {
                    msg.type = 1048592;
                } else {
                    msg.type = 1048595;
                }
                final String uri = "file://" + videoInfo.mediaPath;
                msg.content = "[" + getResources().getString(com.cmcm.chat.R.string.image) + "]";
                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setRemoteUri(Uri.parse(uri));

                // Sending waits for the image load. If it returns null bytes, the message is still
                // sent, only without a thumbnail.
                Commons.loadImage(uri, new Commons.ImageResultCallback() {
                    @Override
                    public void onResult(byte[] bytes) {
                        if (bytes != null) {
                            msg.thumbnail = bytes;
                        }
                        sendShareMessage(msg);
                    }
                });
                break;
            case 9:
                msg.type = 1048593;
                msg.content = "[" + getResources().getString(com.cmcm.chat.R.string.video) + "]";
                vidInfo = new NormalVidInfo();
                vidInfo.sourceType = 3;
                vidInfo.videoUrl = videoInfo.videoUrl;
                vidInfo.coverUrl = videoInfo.coverUrl;
                // The duration is read from a possibly remote URL on a background thread, then
                // converted to whole seconds. For example, 12500 ms becomes 12.
                final NormalVidInfo remoteVidInfo = vidInfo;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        remoteVidInfo.duration = getMediaDuration(videoInfo.videoUrl) / 1000;
                        // After the duration is set on the worker thread, encoding and sending are
                        // posted back through messageHandler, so sendShareMessage runs on the
                        // handler's thread.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                msg.extra1 = MessageTools.encodeVidInfo(remoteVidInfo);
                                sendShareMessage(msg);
                            }
                        });
                    }
                }).start();
                break;
            case 10:
                msg.type = 1048592;
                msg.content = "[" + getResources().getString(com.cmcm.chat.R.string.image) + "]";
                final ImageMessage imageMessage1 = new ImageMessage();

                Commons.loadImage(videoInfo.mediaPath, new Commons.ImageResultCallback() {
                    @Override
                    public void onResult(byte[] bytes) {
                        if (bytes != null) {
                            imageMessage1.setBase64(Base64.encodeToString(bytes, Base64.NO_WRAP));
                            msg.thumbnail = bytes;
                        }

                        sendShareMessage(msg);
                    }
                });
                break;
            case 7:
                msg.type = 1048593;
                msg.content = "[" + getResources().getString(com.cmcm.chat.R.string.video) + "]";
                vidInfo = new NormalVidInfo();
                vidInfo.sourceType = 3;
                vidInfo.videoUrl = videoInfo.mediaPath;
                vidInfo.coverUrl = videoInfo.coverUrl;
                // The duration is read on the calling thread before sending and truncated to whole
                // seconds, so 9800 ms becomes 9.
                vidInfo.duration = getMediaDuration(videoInfo.mediaPath) / 1000;
                msg.extra1 = MessageTools.encodeVidInfo(vidInfo);
                sendShareMessage(msg);
                break;
        }
    }

    static final class RootClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart staticPart;
        final GroupShareSelectFragment fragment;

        static {
            // Builds once per class the join-point description of onClick that the click-tracking
            // aspect receives with each click.
            Factory factory = new Factory("GroupShareSelectFragment.java", RootClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.GroupShareSelectFragment$RootClickListener",
                            "android.view.View", "v", "", "void"), 140);
        }

        RootClickListener(GroupShareSelectFragment fragment) {
            this.fragment = fragment;
        }

        // Consumes clicks on the root layout; only the click-tracking aspect runs
        @Override
        public void onClick(View v) {
            try {
                JoinPoint point = Factory.makeJP(staticPart, this, this, v);
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            } catch (Throwable throwable) {
                // sneakyThrow rethrows the caught Throwable unchanged without wrapping it. Its
                // unchecked generic cast lets checked exceptions leave onClick, and the
                // RuntimeException return type only makes "throw sneakyThrow(...)" compile.
                throw sneakyThrow(throwable);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static final class BackButtonListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart staticPart;
        final GroupShareSelectFragment fragment;

        static {
            Factory factory = new Factory("GroupShareSelectFragment.java", BackButtonListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.GroupShareSelectFragment$BackButtonListener",
                            "android.view.View", "v", "", "void"), 146);
        }

        BackButtonListener(GroupShareSelectFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            try {
                JoinPoint point = Factory.makeJP(staticPart, this, this, v);
                try {
                    // The dialog is dismissed before going back. The finally block makes sure the
                    // aspect still records the click even if onBackPressed throws.
                    fragment.dismissLoadingDialog();
                    fragment.getActivity().onBackPressed();
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
