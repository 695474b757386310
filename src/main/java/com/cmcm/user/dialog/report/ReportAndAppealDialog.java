/*
 * Full-screen report dialog fragment where the user picks a reason tag, types a description that
 * is optional or required, attaches up to three images or videos, and submits the report over
 * HTTP. It implements ReportContract.ReportView, so the ReportPresenter created in onViewCreated
 * drives loading, media uploads and submit results back through these methods. The tag listener,
 * text watcher and media-item listener feed user input in. Every change to submit state goes
 * through setSubmitEnabled, which can override the value asked for. The public fields are read in
 * onViewCreated and on submit, so they only take effect if set before those run.
 */
package com.cmcm.user.dialog.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseDialogFra;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CMSVideoShotUploader;
import com.cmcm.util.PermissionUtil;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.FlowTagLayout;
import com.cmcm.view.OnTagSelectListener;
import com.keniu.security.util.MemoryDialog;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportAndAppealDialog extends BaseDialogFra implements View.OnClickListener, ReportContract.ReportView {
    private static final String TAG = ReportAndAppealDialog.class.getName();
    /**
     * Shown only while the description field has text; the text watcher toggles it on the first
     * character and hides it when the field is emptied.
     */
    View inputContainer;
    public AccountInfo accountInfo;
    public VideoDataInfo videoInfo;
    public boolean isVideoReport = false;
    /**
     * reportType, extend, userId and videoId are copied into the submit params as type, extend,
     * uid and vid; userId also goes to every traceReportResult call and the video-shot upload.
     */
    public int reportType;
    public String extend;
    public String userId;
    public String videoId;
    /**
     * Passed as the first argument of every traceReportResult and traceReportClick call from this
     * dialog.
     */
    public int reportSource;
    /** Whether the reported user is the room's host, as the anchor card tells. */
    public boolean isAnchor;

    /**
     * Inflated once and cached, so a repeated onCreateView returns the same view tree with its
     * listeners already attached.
     */
    private View rootView;
    private MemoryDialog memoryDialog;
    private Context context;

    /**
     * Created in onViewCreated; the listeners, back handling and click handlers dereference it, so
     * they assume that has run.
     */
    private ReportPresenter presenter;

    private RoundImageView userImage;
    private TextView userName;
    private TextView userIdView;

    private FlowTagLayout tagLayout;
    private EditText descInput;
    private RecyclerView mediaList;
    private TextView mediaListDesc;
    private TextView submitButton;
    private View loadingView;
    private View choseLayout;
    private TextView inputCountView;
    /**
     * Positions picked in tagLayout; while it is empty, media changes re-evaluate submit as
     * disabled.
     */
    private List<Integer> selectedTags = new ArrayList<>();
    private List<ReportModel.ReasonItem> reasonList;
    /**
     * True only while the reason whose text is report_dialog_item_9 is selected; changed through
     * setDescRequired.
     */
    private boolean descRequired = false; // 描述框是否必填

    private ImageVideoAdapter mediaAdapter;
    /**
     * Reason for the first selected position; null until a tag is chosen, and submit returns early
     * while it is null.
     */
    private ReportModel.ReasonItem selectedReason;

    private OnTagSelectListener tagSelectListener = new OnTagSelectListener() {
        @Override
        public void onItemSelect(FlowTagLayout parent, List<Integer> selectedPositions) {
            //设置tag选择监听
            selectedTags = selectedPositions;
            setSubmitEnabled(!selectedPositions.isEmpty()); // 点中tag提交按钮才能生效
            if (selectedPositions.isEmpty()) {
                setDescRequired(false);
                return;
            }
            // Selected positions index into the list from getReasons for the current isVideoReport
            // flag, the same call used to build the tag adapter.
            reasonList = presenter.getReasons(isVideoReport);
            if (reasonList == null || reasonList.isEmpty()) {
                return;
            }
            // With several selections, only the first position decides the reason.
            selectedReason = reasonList.get(selectedPositions.get(0));
            setDescRequired(selectedReason.textId == R.string.report_dialog_item_9); // 选中item_9时描述框必填
            if (selectedReason.textId == R.string.report_dialog_item_9) {  // 选中item_9时 提交按钮依赖描述框内容
                if (descInput != null) {
                    String descTxt = descInput.getText().toString().trim();
                    // Example: choosing item 9 when the description holds only spaces leaves
                    // submit disabled, because the text is trimmed before the check.
                    setSubmitEnabled(!TextUtils.isEmpty(descTxt));
                }
            } else {
                setSubmitEnabled(true);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 举报描述框
            int len = s.length();
            boolean hasInput = (len > 0);
            if (null != inputContainer) {
                inputContainer.setVisibility(hasInput ? View.VISIBLE : View.GONE);
            }
            if (descRequired) {  // 描述框必填时 有输入时 提交按钮才能生效
                setSubmitEnabled(len > 0);
            }
            // The counter stops updating past 200 characters, so it never shows more than the cap.
            if (len <= 200 && inputCountView != null) {
                inputCountView.setText("(" + len);
            }
            // 描述框最多200个字符
            int selectionStart = descInput.getSelectionStart();
            int selectionEnd = descInput.getSelectionEnd();
            // Enforces the 200-character cap: typing a 201st character at the end puts the cursor
            // at 201, so delete(200, 201) removes it and the cursor is moved to the end; setText
            // re-enters this watcher with the trimmed text.
            if (selectionStart > 200) {
                Editable edit = descInput.getText();
                edit.delete(selectionStart - 1, selectionEnd);
                descInput.setText(edit);
                edit = descInput.getText();
                descInput.setSelection(edit.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private ImageVideoAdapter.ItemClickListener itemClickListener = new ImageVideoAdapter.ItemClickListener() {
        @Override
        public void onAddClick() {
            // Only shows the image/video chooser; picking starts from the chooser buttons handled
            // in onClick.
            presenter.view.toggleChoseLayout(true);
        }

        @Override
        public void onDeleteClick(ReportMediaBean mediaBean) {
            if (mediaAdapter != null && mediaBean != null) {
                if (mediaAdapter.items.contains(mediaBean)) {
                    mediaAdapter.items.remove(mediaBean);
                    // 删除后不足3项时补回添加项
                    if (mediaAdapter.items.size() == 2 && !mediaAdapter.items.contains(mediaAdapter.addItem)) {
                        // Example: with three media and no add item, deleting one leaves two, so
                        // the add item is appended again and the grid still shows three cells.
                        mediaAdapter.items.add(mediaAdapter.addItem);
                    }
                    mediaAdapter.notifyDataSetChanged();
                }
                // The presenter keeps its own media list; entries whose URI string matches the
                // deleted item are dropped from it too.
                if (presenter.mediaBeans.size() > 0) {
                    for (int i = 0; i < presenter.mediaBeans.size(); i++) {
                        ReportMediaBean itemBean = presenter.mediaBeans.get(i);
                        Uri uri = mediaBean.getUri();
                        if (uri != null && TextUtils.equals(itemBean.getUri().toString(), uri.toString())) {
                            presenter.mediaBeans.remove(itemBean);
                        }
                    }
                }

                // Once only the status-0 add item is left, the grid returns to one column and the
                // hint text shows again, undoing the switch made in addMedia.
                ReportMediaBean firstItem = mediaAdapter.items.isEmpty() ? null : mediaAdapter.items.get(0);
                // 只剩添加项时设置recycler view为1列
                if (firstItem != null && firstItem.status == 0 &&
                        mediaListDesc != null && mediaList != null && context != null) {
                    mediaListDesc.setVisibility(View.VISIBLE);
                    mediaList.setLayoutManager(new GridLayoutManager(context, 1));
                }
                // Recomputed because removing an item changes what setSubmitEnabled's media check
                // sees.
                setSubmitEnabled(!selectedTags.isEmpty());
            }
        }

        @Override
        public void onRetryClick(ReportMediaBean mediaBean) {
            if (mediaBean != null) {
                // Submit stays disabled while the upload restarts; updateMedia re-evaluates it
                // once the presenter reports the new status.
                presenter.view.setSubmitEnabled(false);
                // mediaType 11 is the type onActivityResult gives items from request code 125; any
                // other type is re-uploaded as a video.
                if (mediaBean.mediaType == 11) {
                    // Status 2 is the status new items get in onActivityResult; updateMedia copies
                    // it onto the matching adapter item before the upload begins.
                    mediaBean.status = 2;
                    presenter.view.updateMedia(mediaBean, null);
                    LiveReportUtil.selectImage(mediaBean.getUri(), presenter.imageUploadCallback);
                } else {
                    mediaBean.status = 2;
                    presenter.view.updateMedia(mediaBean, null);
                    LiveReportUtil.selectVideo(mediaBean.getUri(), presenter.videoUploadCallback);
                }
            }

            // 数据上报
            ReportPresenter.traceReportResult(reportSource, 3, (byte) 0, userId);
        }
    };

    /**
     * The context is used for layout managers, animations and toasts; the permission and picker
     * paths also require it to be an Activity.
     */
    public ReportAndAppealDialog(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_report_layout, container, false);
            rootView.findViewById(R.id.title_left).setVisibility(View.GONE);
            rootView.findViewById(R.id.title_right).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.title_text)).setText(getString(R.string.report));

            View leftBtn = rootView.findViewById(R.id.left_area);
            leftBtn.setOnClickListener(this);

            AutoRtlImageView leftImg = (AutoRtlImageView) rootView.findViewById(R.id.img_left);
            leftImg.setMirrored(false);

            userImage = (RoundImageView) rootView.findViewById(R.id.report_user_img);
            userName = (TextView) rootView.findViewById(R.id.report_user_name);
            userIdView = (TextView) rootView.findViewById(R.id.report_user_id);

            tagLayout = (FlowTagLayout) rootView.findViewById(R.id.report_tag);
            descInput = (EditText) rootView.findViewById(R.id.report_desc);
            mediaList = (RecyclerView) rootView.findViewById(R.id.report_list);
            mediaListDesc = (TextView) rootView.findViewById(R.id.report_list_desc);
            submitButton = (TextView) rootView.findViewById(R.id.report_btn);
            loadingView = rootView.findViewById(R.id.loading_view);
            choseLayout = rootView.findViewById(R.id.layout_chose);
            View choseImageBtn = rootView.findViewById(R.id.report_chose_image);
            View choseVideoBtn = rootView.findViewById(R.id.report_chose_video);
            View choseCancelBtn = rootView.findViewById(R.id.report_chose_cancel);
            inputCountView = (TextView) rootView.findViewById(R.id.report_input_count);
            inputContainer = rootView.findViewById(R.id.report_input);

            // init mediaList
            mediaList.setLayoutManager(new GridLayoutManager(context, 1));
            // desc input 监听
            descInput.addTextChangedListener(textWatcher);
            // tag选择监听
            tagLayout.setTagCheckedMode(1);
            tagLayout.setOnTagSelectListener(tagSelectListener);
            tagLayout.isAutoFlip(false);
            // submit button监听
            submitButton.setOnClickListener(this);
            // chose layout监听
            choseLayout.setOnClickListener(this);
            choseImageBtn.setOnClickListener(this);
            choseVideoBtn.setOnClickListener(this);
            choseCancelBtn.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化 MVP的P
        presenter = new ReportPresenter(this);

        //上报数据
        ReportPresenter.traceReportResult(reportSource, 1, (byte) 0, userId);

        //显示被举报用户信息
        if (accountInfo != null) {
            userImage.displayImage(accountInfo.face, R.drawable.default_icon);
            userName.setText(accountInfo.nickname);
            userIdView.setText("ID: " + accountInfo.shortId);
        }

        //默认按钮不可点
        setSubmitEnabled(false);

        //初始化tag数据和adapter
        reasonList = presenter.getReasons(isVideoReport);
        if (tagLayout != null) {
            ReportReasonAdapter tagAdapter = new ReportReasonAdapter(reasonList, context);
            tagLayout.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();
        }

        if (mediaList != null) {
            // Starts empty; later list logic treats any status-0 entry as the adapter's add item.
            mediaAdapter = new ImageVideoAdapter(context, itemClickListener);
            mediaList.setAdapter(mediaAdapter);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        memoryDialog = new MemoryDialog(context, R.style.liveMemberDialog) {
            @Override
            public void onBackPressed() {
                // Back first collapses the chooser and loading overlay; the dialog closes only
                // when both are already hidden.
                if (presenter != null) {
                    // 没有加载中且选择框未显示时关闭，否则先收起
                    if (!presenter.view.isLoading() && !presenter.view.isChoseShowing()) {
                        presenter.view.close();
                        return;
                    }
                    presenter.view.toggleChoseLayout(false);
                    presenter.view.setLoading(false);
                }
            }

            @Override
            public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
                // Falls back to plain dispatch if the dialog field or context is missing.
                if (memoryDialog == null || context == null) return super.dispatchTouchEvent(ev);
                // 点击edit外部隐藏键盘
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = memoryDialog.getCurrentFocus();
                    if (ReportPresenter.isOutsideEditText(v, ev)) {
                        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                        if (imm != null && v != null && v.getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    return super.dispatchTouchEvent(ev);
                }

                // For other actions the window gets the event first; onTouchEvent only sees it
                // when the window does not consume it.
                Window window = memoryDialog.getWindow();
                if (window != null && window.superDispatchTouchEvent(ev)) {
                    return true;
                }
                return onTouchEvent(ev);
            }
        };
        // Neither outside touches nor the default cancel close the dialog, so back is handled only
        // by the onBackPressed override above.
        memoryDialog.setCanceledOnTouchOutside(false);
        memoryDialog.setCancelable(false);
        memoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = memoryDialog.getWindow();
        if (window != null) {
            // 强制 Full width
            window.getDecorView().setPaddingRelative(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attrs);
        }

        return memoryDialog;
    }

    /**
     * ReportView interface implementation
     */

    /**
     * 关闭dialog
     */
    @Override
    public void close() {
        // Allows state loss so closing still works after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        // Callers pass their own condition, and the checks below can only turn it off, never on;
        // the enabled flag and background always change together.
        if (null != submitButton) {
            // 如果是描述必填并且没有输入时强制不可用
            if (descRequired && TextUtils.isEmpty(descInput.getText().toString().trim())) {
                enable = false;
            }
            // 根据媒体列表的状态决定是否强制不可用
            if (mediaAdapter != null && ReportPresenter.hasImage(mediaAdapter.items)) {
                enable = false;
            }
            if (enable) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.bg_rating_positive_btn);
            } else {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.bg_rating_negative_btn);
            }
        }
    }

    /**
     * 举报成功
     */
    @Override
    public void onReportSuccess() {
        // Success posts the chosen reason and closes; onReportFailed only toasts and traces,
        // leaving the dialog open for another try.
        ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.report_submit, Toast.LENGTH_SHORT);

        // 上报举报的理由
        ReportPresenter.postAlgData(videoInfo, selectedReason);
        dismissAllowingStateLoss();
    }

    /**
     * 举报失败
     */
    @Override
    public void onReportFailed() {
        ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.report_fail, Toast.LENGTH_SHORT);

        // 数据上报
        ReportPresenter.traceReportResult(reportSource, 2, (byte) 1, userId);
    }

    /**
     * 收起选择框并打开视频或图片选择
     */
    @Override
    public void onMediaPermissionDenied(boolean showVideoChose) {
        // Called from onRequestPermissionsResult when no permission was denied; true opens the
        // video picker, false the image picker, each after hiding the chooser.
        if (showVideoChose) {
            presenter.view.toggleChoseLayout(false);
            LiveReportUtil.launchVideoPicker(this);
        } else {
            presenter.view.toggleChoseLayout(false);
            LiveReportUtil.launchImagePicker(this);
        }
    }

    /**
     * 弹权限弹窗
     */
    @Override
    public void requestPermissions(String[] permissions) {
        // Needs an Activity host; with any other context nothing is shown.
        if (context instanceof Activity) {
            PermissionUtil.showPermissionDeniedDialog((Activity) context, permissions, false, 291);
        }
    }

    /**
     * 添加一个图文adapter item
     */
    @Override
    public void addMedia(ReportMediaBean mediaBean) {
        if (mediaBean == null || mediaAdapter == null ||
                mediaListDesc == null || mediaList == null || context == null) {
            return;
        }

        // 移除添加项
        for (int i = 0; i < mediaAdapter.items.size(); i++) {
            ReportMediaBean itemBean = mediaAdapter.items.get(i);
            if (itemBean.status == 0) {
                mediaAdapter.items.remove(itemBean);
            }
        }
        // 添加数据，不足3项时补回添加项
        mediaAdapter.items.add(mediaBean);
        // Example: [add] becomes [A, add]; a second pick gives [A, B, add]; a third gives [A, B,
        // C] with no add item, so no more media can be added.
        if (mediaAdapter.items.size() < 3) {
            mediaAdapter.items.add(mediaAdapter.addItem);
        }
        mediaAdapter.notifyDataSetChanged();

        // adapter中有数据时设置recycler view为3列
        if (mediaAdapter.getItemCount() > 0 && mediaListDesc != null &&
                mediaListDesc.getVisibility() == View.VISIBLE) {
            mediaListDesc.setVisibility(View.GONE);
            mediaList.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }

    @Override
    public void setLoading(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新adapter里某个item的图片
     */
    @Override
    public void updateMedia(ReportMediaBean mediaBean, String errMsg) {
        if (mediaAdapter != null && mediaBean != null && mediaAdapter.items.size() != 0) {
            for (int i = 0; i < mediaAdapter.items.size(); i++) {
                ReportMediaBean itemBean = mediaAdapter.items.get(i);
                if (itemBean == null || itemBean.getUri() == null) {
                    continue;
                }
                Uri addUri = mediaBean.getUri();
                // Matches by URI string and skips status-0 entries so the add item is never
                // overwritten; each match takes the new status, paths, URI and url.
                if (itemBean.status != 0 && addUri != null &&
                        TextUtils.equals(addUri.toString(), itemBean.getUri().toString())) {
                    itemBean.status = mediaBean.status;
                    itemBean.localPath = mediaBean.localPath;
                    itemBean.uri = mediaBean.getUri();
                    itemBean.url = mediaBean.url;
                }
            }
            mediaAdapter.notifyDataSetChanged();
        }
        if (mediaBean != null) {
            // Status 1 is traced as result 4; status 3 shows the error message only when one is
            // given.
            if (mediaBean.status == 1) {
                // 数据上报
                ReportPresenter.traceReportResult(reportSource, 4, (byte) 0, userId);
            } else if (mediaBean.status == 3 && !TextUtils.isEmpty(errMsg)) {
                ToastUtils.show(ApplicationDelegate.getContext(), errMsg, Toast.LENGTH_SHORT);
            }
        }
        // Re-evaluated after every status change, so a finished upload can enable submit again
        // once a tag is selected.
        setSubmitEnabled(!selectedTags.isEmpty());
    }

    @Override
    public void showToast(String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void toggleChoseLayout(boolean visible) {
        // Showing fades the chooser in over 150 ms; hiding is immediate.
        if (choseLayout != null && context != null) {
            if (visible) {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                fadeIn.setDuration(150);
                choseLayout.setAnimation(fadeIn);
                fadeIn.start();
                choseLayout.setVisibility(View.VISIBLE);
            } else {
                choseLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isLoading() {
        // isLoading and isChoseShowing are read by onBackPressed to choose between collapsing
        // overlays and closing.
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isChoseShowing() {
        return choseLayout != null && choseLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 结束fragment生命周期
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (presenter != null) {
            // Releases the presenter on every dismissal: back, close, the leave button or a
            // successful report.
            presenter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Canceled picks return here without hiding the chooser or tracing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 125 makes an image item (type 11) and 123 a video item (type 12), both at
        // status 2, passed with the URI to presenter.addMedia.
        if (requestCode == 125) {
            Uri uri = data.getData();
            if (uri != null) {
                presenter.addMedia(new ReportMediaBean(uri, 2, 11), uri);
            }
            presenter.view.toggleChoseLayout(false);

            // 数据上报
            ReportPresenter.traceReportResult(reportSource, 3, (byte) 0, userId);
        } else if (requestCode == 123) {
            Uri uri = data.getData();
            if (uri != null) {
                presenter.addMedia(new ReportMediaBean(uri, 2, 12), uri);
            }
            presenter.view.toggleChoseLayout(false);

            // 数据上报
            ReportPresenter.traceReportResult(reportSource, 3, (byte) 0, userId);
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReportPresenter presenter = this.presenter;
        // 125 pairs with the image picker and 123 with the video picker, matching
        // onActivityResult; any other code or any denied permission falls to the denial dialog.
        if (requestCode == 125 &&
                !PermissionUtil.hasDeniedPermission(permissions)) {
            presenter.view.onMediaPermissionDenied(false);
        } else if (requestCode == 123 &&
                !PermissionUtil.hasDeniedPermission(permissions)) {
            presenter.view.onMediaPermissionDenied(true);
        } else {
            presenter.view.requestPermissions(permissions);
        }
    }

    /**
     * view onclick
     * 点击 离开 提交 事件
     * 点击chose layout图片 视频 事件
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.left_area) {
            // 点击 离开 事件
            // 数据上报
            ReportPresenter.traceReportClick(reportSource, 0);

            dismissAllowingStateLoss();
        } else if (viewId == R.id.report_btn) {
            // 点击 提交 事件
            if (selectedReason == null || TextUtils.isEmpty(ReportPresenter.getStringSafe(selectedReason.textId))) {
                return;
            }
            // 获取url
            StringBuilder urlBuilder = new StringBuilder();
            if (mediaAdapter != null) {
                // The add item leaves the list for good here; items without a url are left out of
                // the joined string.
                mediaAdapter.items.remove(mediaAdapter.addItem); // 点击提交按钮时把添加项删去
                List<ReportMediaBean> items = mediaAdapter.items;
                // Example: items with urls a and b plus a third with none build a,b, with a
                // trailing comma, which is trimmed below to a,b.
                for (int i = 0; i < items.size(); i++) {
                    ReportMediaBean itemBean = items.get(i);
                    if (itemBean != null && !TextUtils.isEmpty(itemBean.url)) {
                        urlBuilder.append(itemBean.url);
                        if (i != items.size() - 1) {
                            urlBuilder.append(",");
                        }
                    }
                }
            }
            HashMap<String, String> params = new HashMap<>();
            // tuid carries the current account id, uid the reported userId.
            params.put("tuid", AccountManager.getInstance().getAccountId());
            params.put("uid", userId);
            params.put("vid", videoId);
            params.put("type", "" + reportType);
            if (selectedReason != null) {
                params.put("content", ReportPresenter.getStringSafe(selectedReason.textId));
            }
            params.put("extend", extend);
            if (descInput != null) {
                params.put("desctext", descInput.getText().toString().trim());
            }
            String urlStr = urlBuilder.toString();
            // The url param is sent only when at least one item had a url.
            if (!TextUtils.isEmpty(urlStr)) {
                params.put("url", urlStr.endsWith(",") ? urlStr.substring(0, urlStr.length() - 1) : urlStr);
            }
            // The loading overlay also makes back collapse instead of close; the request is sent
            // through HttpManager with a callback the model builds around the presenter.
            presenter.view.setLoading(true);
            ReportModel model = presenter.model;
            ReportSendMessages messages = new ReportSendMessages(params, model.createReportCallback(presenter));
            HttpManager.send(messages);

            // 数据上报
            ReportPresenter.traceReportResult(reportSource, 2, (byte) 2, userId);
            // selectedReason cannot be null here because of the early return above.
            ReportPresenter.traceReportClick(reportSource, selectedReason.reasonCode);

            CMSVideoShotUploader.reportVideoShot(userId, ReportPresenter.getStringSafe(selectedReason.textId));
        } else if (viewId == R.id.layout_chose || viewId == R.id.report_chose_cancel) {
            // 点击 取消 事件
            toggleChoseLayout(false);
        } else if (viewId == R.id.report_chose_image) {
            // 点击 选择图片 事件
            if (context instanceof Activity) {
                toggleChoseLayout(false);
                ReportPresenter.requestPermission((Activity) context, false);
            }
        } else if (viewId == R.id.report_chose_video) {
            // 点击 选择video 事件
            if (context instanceof Activity) {
                toggleChoseLayout(false);
                ReportPresenter.requestPermission((Activity) context, true);
            }
        }
    }

    // 设置描述框是否必填
    public void setDescRequired(boolean required) {
        // Required mode appends the second resource string in parentheses to the hint, and
        // clearing it restores the plain hint; the flag also gates the text watcher and
        // setSubmitEnabled.
        descRequired = required;
        if (descInput != null) {
            if (required) {
                String hint1 = ReportPresenter.getStringSafe(R.string.report_dialog_input_hint);
                String hint2 = ReportPresenter.getStringSafe(R.string.login_edit_profile_required);
                descInput.setHint(hint1 + "(" + hint2 + ")");
            } else {
                descInput.setHint(R.string.report_dialog_input_hint);
            }
        }
    }
}
