/*
 * Shows the share panel for a user profile card, builds the share payload from the current
 * account, and reports each share step to an analytics tracer. The constructor starts two
 * asynchronous card renders whose bitmaps land in public fields. onCreateView then picks a
 * QR-style or plain layout from fromType, which must be set before the view is created, and wires
 * a button that renders a third card and saves it as a JPEG. A click on a share target records the
 * view id so that onShareResult can report the outcome against the same button. The static
 * trackShare turns the origin, platform tag and clicked view id into the numeric fields of one
 * tracer event.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.app.infoc.InfoCommonImpl;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.utils.Commons;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.lib_zxing.view.QRCardCreateUtil;
import com.cmcm.user.lib_zxing.view.QRCodeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserShareFragment extends DirectShareUIFragment {
    /**
     * Where the panel was opened from. It selects the layout in onCreateView and the source value
     * in trackShare: QR is 2, user page 1, search page 3 and anchor page 0.
     */
    public enum FromType {
        FROM_QR,
        FROM_USER_PAGE,
        FROM_ANCHOR_PAGE,
        FROM_SEARCH_PAGE
    }
    LinearLayout shareLayout;
    /**
     * Filled by the card renders started in the constructor, so both stay null until their
     * callbacks run; onDestroy clears them again.
     */
    public Bitmap oblateBitmap;
    public Bitmap squareBitmap;
    public FromType fromType;
    /**
     * Read from AccountManager by getVideoDataInfo while still null, then reused on later calls.
     */
    private AccountInfo accountInfo;
    /**
     * Id of the last clicked share view, kept so onShareResult reports the result under the same
     * position as the click.
     */
    private int clickedViewId;
    private View rootView;

    /**
     * The renders start at construction, before any view exists. Each callback only stores its
     * bitmap, and the order in which the two finish is not fixed.
     */
    public UserShareFragment() {
        // Preload the user's card images in both shapes
        new QRCardCreateUtil(QRCardCreateUtil.QRCardType.OBLATE).create(new QRCardCreateUtil.UserFaceLoadLis() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                oblateBitmap = bitmap;
            }
        });
        new QRCardCreateUtil(QRCardCreateUtil.QRCardType.SQUEAR).create(new QRCardCreateUtil.UserFaceLoadLis() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                squareBitmap = bitmap;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds a share record with an empty id and fills four properties through the proxy, each
     * with mode 2: the account's large face image, its nickname, a title of "@" plus the formatted
     * qr_share_title string, and the user page URL. It assumes a current account exists; a null
     * account would throw at the first field read. syncProperties runs only after all four values
     * are set.
     */
    @Override
    public final VideoDataInfo getVideoDataInfo(){
        VideoDataInfo videoDataInfo = new VideoDataInfo("");
        accountInfo = accountInfo == null ? AccountManager.getInstance().getCurrentInfo():accountInfo;
        videoDataInfo.proxy.access_videocapture(accountInfo.bigFaceUrl,2);
        videoDataInfo.proxy.access_uname(accountInfo.nickname, 2);
        videoDataInfo.proxy.access_title("@" + getString(R.string.qr_share_title, accountInfo.nickname), 2);
        videoDataInfo.proxy.access_shareurl(ServerAddressUtils.userPageUrl, 2);
        videoDataInfo.syncProperties();
        return videoDataInfo;
    }

    /**
     * The parent handles the click first. The view id is then stored and op 2 is reported with the
     * current sharePlatform; onShareResult later reports op 3 for the same id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        clickedViewId = v.getId();
        trackShare(fromType, 2, sharePlatform, v.getId());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        rootView = View.inflate(getActivity(), R.layout.frg_share_user, null);
        // The ShareMgr and share buttons are set up only when the host is a live BaseActivity;
        // otherwise no ShareMgr is created here, and onDestroy checks for null before releasing
        // it.
        if (isActivityAvailable()) {

            // A null fromType falls to the plain layout. Only the plain layout gets the opaque
            // white background here.
            if (fromType != null && fromType == FromType.FROM_QR) {
                shareMgr = new ShareMgr(this, getShareType());

                initQrShareView(rootView);
            } else {
                rootView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

                shareMgr = new ShareMgr(this, getShareType());

                initShareView(rootView);
            }
        }

        // The save-card button shows only for FROM_QR. User and anchor pages and a null fromType
        // hide it, while FROM_SEARCH_PAGE matches no case and keeps whatever visibility the layout
        // gives it.
        shareLayout = (LinearLayout) rootView.findViewById(R.id.dlg_save_qrcard);
        if(fromType != null) {
            switch (fromType) {
                case FROM_QR:
                    shareLayout.setVisibility(View.VISIBLE);
                break;
                case FROM_ANCHOR_PAGE:
                case FROM_USER_PAGE:
                    shareLayout.setVisibility(View.GONE);
                break;
            }
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the tap as op 2 with tag 1, renders a normal-shaped card, and saves it
                // once the render calls back. Tag 1 is not in trackShare's tag table, so it is
                // reported unchanged as 1.
                trackShare(fromType, 2, 1, v.getId());
                QRCardCreateUtil util = new QRCardCreateUtil(QRCardCreateUtil.QRCardType.NORMAL);
                util.create(new QRCardCreateUtil.UserFaceLoadLis(){
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        final Context context = BloodEyeApplication.getInstance().getApplicationContext();
                        String sdCard = Commons.getStoragePath();
                        File dirFile = new File(sdCard,"calvaTra");
                        // mkdir creates only the last directory level, so the storage path itself
                        // must already exist; its return value is not checked.
                        if(!dirFile.exists()){
                            dirFile.mkdir();
                        }
                        // Naming by the current time in milliseconds keeps two saves from
                        // overwriting each other unless they fall in the same millisecond.
                        String fileName = System.currentTimeMillis()+".jpg";
                        File file = new File(dirFile,fileName);
                        try {
                            FileOutputStream outputStream = new FileOutputStream(file);
                            // Quality 100 is the highest JPEG setting. The success toast and the
                            // op 3 report come only after the stream closes without an exception.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.save_success, 0);
                            trackShare(fromType, 3, 1, shareLayout.getId());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.save_failure, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.save_failure, 0);
                        }
                        // The gallery insert runs after the write step in every case, and any
                        // exception here also shows the failure toast.
                        try {
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName,null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.save_failure, 0);
                        }
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://16842794")));
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public final int getShareType() {
        // Fixed share type passed to each ShareMgr this fragment creates.
        return 524;
    }

    @Override
    public final int getReportSource() {
        return 27;
    }

    /**
     * The platform argument is not used. The report takes sharePlatform and the id stored by
     * onClick, then hides the loading indicator.
     */
    @Override
    public final void onShareResult(int platform) {
        trackShare(fromType, 3, sharePlatform, clickedViewId);
        setLoadingVisible(false);
    }

    @Override
    public final int getReportSubType() {
        return 0;
    }

    /**
     * A non-finishing BaseActivity host is required, because setLoadingVisible casts to
     * BaseActivity.
     */
    private boolean isActivityAvailable() {
        if (getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof BaseActivity)) {
            return false;
        }
        return true;
    }


    /**
     * Does nothing when the host check fails, which lets onDestroy and onResume call it without
     * their own checks.
     */
    @Override
    public final void setLoadingVisible(boolean show) {
        if (isActivityAvailable()) {
            if (show) {
                ((BaseActivity) getActivity()).showLoading2();
            } else {
                ((BaseActivity) getActivity()).hideLoading2();
            }
        }
    }

    /**
     * The loading check still sees the host here, because a fragment's onDestroy runs before it
     * detaches. The share manager is unregistered before it is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setLoadingVisible(false);
        squareBitmap = null;
        oblateBitmap = null;
        if (shareMgr != null) {
            shareMgr.unregister();
            shareMgr.release();
        }
        QRCodeUtil.release();
    }


    @Override
    public void onResume() {
        super.onResume();
        setLoadingVisible(false);
    }

    /**
     * Being static, it uses no fragment state; every input comes from the arguments and
     * AccountManager.
     */
    public static void trackShare(FromType fromType, int op, int tag, int position) {
        // FROM_ANCHOR_PAGE and a null fromType both leave source at 0.
        int source = 0;
        if (fromType == FromType.FROM_QR) {
            source = 2;
        } else if (fromType == FromType.FROM_USER_PAGE) {
            source = 1;
        } else if (fromType == FromType.FROM_SEARCH_PAGE) {
            source = 3;
        }

        // Listed platform tags are remapped to report codes, for example 106 becomes 3. Any other
        // tag, such as 1 from the save button, passes through unchanged.
        int fb_source = tag;
        switch (tag) {
            case 100:
                fb_source = 2;
                break;
            case 101:
                fb_source = 5;
                break;
            case 103:
                fb_source = 12;
                break;
            case 105:
                fb_source = 8;
                break;
            case 106:
                fb_source = 3;
                break;
            case 107:
                fb_source = 10;
                break;
            case 108 :
                fb_source = 6;
                break;
            case 109:
                fb_source = 4;
                break;
            case 110 :
                fb_source = 11;
                break;
            case 111 :
                fb_source = 7;
                break;
            case 112 :
                fb_source = 9;
                break;
            case 114 :
                fb_source = 14;
                break;
        }

        // For FROM_QR the save button takes position 1, so share buttons first through thirteenth
        // shift to 2 through 14. Other origins number them 1 through 13 and give the save button
        // -1. An id that matches no case also reports -1.
        int pos = -1;
        if (fromType == FromType.FROM_QR) {
            switch (position) {
                case R.id.dlg_save_qrcard:
                    pos = 1;
                    break;

                case R.id.dlg_uplive_share_second:
                    pos = 3;
                    break;
                case R.id.dlg_uplive_share_third:
                    pos = 4;
                    break;
                case R.id.dlg_uplive_share_fourth:
                    pos = 5;
                    break;
                case R.id.dlg_uplive_share_fifth:
                    pos = 6;
                    break;
                case R.id.dlg_uplive_share_sixth:
                    pos = 7;
                    break;
                case R.id.dlg_uplive_share_first:
                    pos = 2;
                    break;
                case R.id.dlg_uplive_share_seventh:
                    pos = 8;
                    break;
                case R.id.dlg_uplive_share_eighth:
                    pos = 9;
                    break;
                case R.id.dlg_uplive_share_ninth:
                    pos = 10;
                    break;
                case R.id.dlg_uplive_share_tenth:
                    pos = 11;
                    break;
                case R.id.dlg_uplive_share_eleventh:
                    pos = 12;
                    break;
                case R.id.dlg_uplive_share_twelfth:
                    pos = 13;
                    break;
                case R.id.dlg_uplive_share_thirteenth:
                    pos = 14;
                    break;
            }
        } else {
            switch (position) {
                case R.id.dlg_uplive_share_first:
                    pos = 1;
                    break;
                case R.id.dlg_uplive_share_second:
                    pos = 2;
                    break;
                case R.id.dlg_uplive_share_third:
                    pos = 3;
                    break;
                case R.id.dlg_uplive_share_fourth:
                    pos = 4;
                    break;
                case R.id.dlg_uplive_share_fifth:
                    pos = 5;
                    break;
                case R.id.dlg_uplive_share_sixth:
                    pos = 6;
                    break;
                case R.id.dlg_uplive_share_seventh:
                    pos = 7;
                    break;
                case R.id.dlg_uplive_share_eighth:
                    pos = 8;
                    break;
                case R.id.dlg_uplive_share_ninth:
                    pos = 9;
                    break;
                case R.id.dlg_uplive_share_tenth:
                    pos = 10;
                    break;
                case R.id.dlg_uplive_share_eleventh:
                    pos = 11;
                    break;
                case R.id.dlg_uplive_share_twelfth:
                    pos = 12;
                    break;
                case R.id.dlg_uplive_share_thirteenth:
                    pos = 13;
                    break;
            }
        }

        BaseTracer tracer = new BaseTracerImpl("kewl_personalpage_share_qrcode").setString("userid2", AccountManager.getInstance().getAccountId());
        tracer.put("data1", InfoCommonImpl.getNetworkType());
        tracer.put("source", source);
        tracer.put("op", op);
        tracer.put("tag", fb_source);
        tracer.put("position", pos);
        tracer.report();
    }
}
