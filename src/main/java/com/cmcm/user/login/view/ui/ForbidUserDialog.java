/*
 * Shows a full-screen, non-cancelable ban notice built from a UserForbidBO and the dialog type
 * given to the constructor. onCreate first sets up the layout, both lists and the click handlers.
 * Only when the ban info is non-null does it fill the four fixed tip cards, the ban's image list,
 * the name/ID/avatar block and the appeal flag. The dialog type decides whose profile is shown,
 * whether the two buttons appear, and the value reported as "types". Showing the dialog sends an
 * exposure report (act 1). The appeal button opens the appeal screen and sends an appeal report
 * (act 2). Close and OK dismiss the dialog, and for types 2 and 3 they also finish the host
 * activity.
 */
package com.cmcm.user.login.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.user.login.view.activity.UserAppealActivity;
import com.cmcm.user.login.view.adapter.ForbidImgAdapter;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.ServerImageUtils;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MemoryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号封禁弹框
 */
public class ForbidUserDialog extends MemoryDialog implements
        DialogInterface.OnShowListener, View.OnClickListener {

    /** 待显示图片 */
    private static final String[] IMAGE_URLS = {
            ServerImageUtils.imageUrlByTag("ic_forbid_porno.png"),
            ServerImageUtils.imageUrlByTag("ic_forbid_violence.png"),
            ServerImageUtils.imageUrlByTag("ic_forbid_18.png"),
            ServerImageUtils.imageUrlByTag("ic_forbid_abuse.png"),
    };

    /** 可能提示的文案 */
    private static final String[] TIP_TEXTS = {
            ApplicationDelegate.getContext().getString(R.string.forbid_tips_1),
            ApplicationDelegate.getContext().getString(R.string.forbid_tips_2),
            ApplicationDelegate.getContext().getString(R.string.forbid_tips_3),
            ApplicationDelegate.getContext().getString(R.string.forbid_tips_4)
    };

    /**
     * One tip card: an image URL paired with its caption. onCreate builds these by matching index
     * from IMAGE_URLS and TIP_TEXTS.
     */
    final class ForbidTip {
        public String imageUrl; // 图片URL
        public String text; // 提示文本

        public ForbidTip(String imgUrl, String tip) {
            this.imageUrl = imgUrl;
            this.text = tip;
        }
    }

    /**
     * Binds ForbidTip entries to item_forbid_tips rows. It keeps the list reference it is given,
     * so it shares the dialog's tips list. A null list leaves the empty default in place, so
     * getItemCount returns 0.
     */
    final class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context; // 上下文
        private List<ForbidTip> tips = new ArrayList<>();

        public TipAdapter(Context ctx, List<ForbidTip> tips) {
            this.context = ctx;
            if (tips != null) {
                this.tips = tips;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_forbid_tips, parent, false);
            return new TipViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions outside the list and holders of another type are skipped, and the row
            // keeps whatever it showed before.
            if (position < 0 || position >= tips.size()) {
                return;
            }
            if (!(holder instanceof TipViewHolder)) {
                return;
            }
            TipViewHolder viewHolder = (TipViewHolder) holder;
            final ForbidTip tip = tips.get(position);
            viewHolder.tipImage.displayImage(tip.imageUrl, R.drawable.live_banner_default);
            viewHolder.tipText.setText(tip.text);
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }

        /**
         * Looks up the image and caption views once per inflated row, so binding only sets their
         * content.
         */
        final class TipViewHolder extends RecyclerView.ViewHolder {
            private final ServerImageView tipImage;
            private final TextView tipText;

            public TipViewHolder(final View itemView) {
                super(itemView);
                tipImage = (ServerImageView) itemView.findViewById(R.id.forbid_tips_img);
                tipText = (TextView) itemView.findViewById(R.id.forbid_tips_desc);
            }
        }
    }

    private TextView titleText; // 标题文本
    private RoundImageView avatarImage; // 头像控件
    private ImageView closeImage; // 右上角关闭图片
    private TextView nameText; // 名字文本
    private TextView idText; // ID文本
    private TextView descText; // 封禁描述文本
    private RecyclerView imageList; // 封禁弹框图片列表
    private TextView subtitleText; // 提示文本
    private RecyclerView tipsList; // 提示列表
    private Button appealButton, okButton; // 知道啦、申诉按钮

    private ForbidImgAdapter imageAdapter;

    private Activity activity;
    private UserForbidBO forbidInfo;
    /**
     * 12dp is converted to pixels once, when the dialog is constructed. The image-list decoration
     * uses it as the gap before every item except the first.
     */
    int tipSpacing = DimenUtils.dpToPx(12.0F);
    /**
     * Becomes true in onCreate only for the two type/subType pairs checked there, and is passed to
     * the appeal screen. It stays false when forbidInfo is null.
     */
    private boolean canAppeal = false;

    /** 弹框类型 */
    private int dialogType;

    /**
     * Refilled in onCreate. It is cleared first, so a repeated onCreate does not append a second
     * set of four tips.
     */
    private List<ForbidTip> tips = new ArrayList<>();

    /**
     * 构造函数
     * @param ctx 应添加该弹框的Activity对象
     * @param info 封禁相关信息
     * @param dialogType 弹框类型
     */
    public ForbidUserDialog(@NonNull Activity ctx, UserForbidBO info, int dialogType) {
        // The private constructor applies the dialog theme. The fields are assigned afterwards,
        // but Dialog.onCreate runs only when the dialog is first shown, so it already sees
        // activity, forbidInfo and dialogType.
        this(ctx, R.style.userNewForbidDiaStyle);
        activity = ctx;
        forbidInfo = info;
        this.dialogType = dialogType;
    }

    private ForbidUserDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        this.setContentView(R.layout.dialog_new_forbids);
        // Back presses and outside touches cannot close the dialog. Only the close icon, OK or
        // appeal button dismiss it.
        this.setCancelable(false);

        // 全屏居中显示
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // Zero offsets with MATCH_PARENT width and height make the window cover the whole
            // screen, centred.
            params.x = 0;
            params.y = 0;

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        // The exposure report in onShow needs this listener. onShow skips the report when
        // forbidInfo is null.
        setOnShowListener(this);

        // 查找控件
        closeImage = (ImageView) findViewById(R.id.appeal_close_img);
        titleText = (TextView) findViewById(R.id.forbid_title);
        avatarImage = (RoundImageView) findViewById(R.id.roundImageView);
        nameText = (TextView) findViewById(R.id.forbid_name);
        idText = (TextView) findViewById(R.id.forbid_id);
        descText = (TextView) findViewById(R.id.forbid_desc);
        imageList = (RecyclerView) findViewById(R.id.forbid_img_list);
        subtitleText = (TextView) findViewById(R.id.forbid_subtitle);
        tipsList = (RecyclerView) findViewById(R.id.forbid_tips_list);
        appealButton = (Button) findViewById(R.id.forbid_appeal);
        okButton = (Button) findViewById(R.id.ok_button);

        // 图片列表，横向排列
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);

        // 提示列表
        tipsList.setLayoutManager(new GridLayoutManager(activity, 2));

        // 设置监听器
        appealButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Adds tipSpacing to the left of each image after the first. position <= 0 also skips
        // RecyclerView.NO_POSITION (-1). Example with three images: item 0 gets no gap, and items
        // 1 and 2 each get tipSpacing on their left.
        imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                final int position = parent.getChildAdapterPosition(view);
                if (position <= 0) {
                    return;
                }
                outRect.left = tipSpacing;
            }
        });
        tipsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                    return;
                }
                final int position = parent.getChildAdapterPosition(view);
                // With two columns and four tips, positions 1 and 3 are the right column and get a
                // 9dp left gap. Positions 2 and 3 form the second row and get an 18dp top gap.
                // Position 0 gets neither.
                if (position == 1 || position == 3) {
                    outRect.left = DimenUtils.dpToPx(9.0F);
                }
                if (position > 1) {
                    outRect.top = DimenUtils.dpToPx(18.0F);
                }
            }
        });

        // Without ban info the dialog still shows, with its listeners set. The lists stay empty,
        // the texts keep their layout defaults, and canAppeal stays false.
        if (forbidInfo == null) {
            return;
        }

        // 设置提示列表
        tips.clear();
        // The loop is bounded by IMAGE_URLS, so TIP_TEXTS must hold at least as many entries. Both
        // arrays have four.
        for (int i = 0; i < IMAGE_URLS.length; ++i) {
            final ForbidTip tip = new ForbidTip(IMAGE_URLS[i], TIP_TEXTS[i]);
            tips.add(tip);
        }
        TipAdapter tipAdapter = new TipAdapter(activity, tips);
        tipsList.setAdapter(tipAdapter);

        // The horizontal list shows the images carried by the ban record itself.
        imageAdapter = new ForbidImgAdapter(activity, forbidInfo.getImageList());
        imageList.setAdapter(imageAdapter);

        // 类型3时隐藏申诉和“知道啦”按钮
        if (this.dialogType == 3) {
            appealButton.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            // 申诉按钮和OK按钮都显示
            appealButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }

        descText.setText(forbidInfo.text); // 封禁描述

        // 显示当前用户信息
        if (this.dialogType == 2 || this.dialogType == 3) {
            nameText.setText(AccountManager.getInstance().getCurrentInfo().nickname);
            idText.setText("ID:" + AccountManager.getInstance().getCurrentInfo().uid);
            avatarImage.displayImage(
                    AccountManager.getInstance().getCurrentInfo().face, R.drawable.default_icon);
        } else {
            nameText.setText(forbidInfo.nickname); // 用户名
            idText.setText("ID:" + forbidInfo.shortId); // 用户ID
            avatarImage.displayImage(forbidInfo.face, R.drawable.default_icon);
        }

        // 验证是否可申诉
        if (forbidInfo.type == 2 && forbidInfo.subType == 9 || forbidInfo.type == 1 && forbidInfo.subType == 1) {
            canAppeal = true;
        }
    }

    /**
     * Handles three views: the appeal button, the close icon and the OK button. Any other view id
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.forbid_appeal) {
            // Only launches when the host activity is still alive and ban info is present; the
            // dialog is dismissed in either case.
            if (activity != null && !activity.isFinishing() && forbidInfo != null) {
                TextUtils.isEmpty(forbidInfo.getUid());
                // 跳转申诉页面
                UserAppealActivity.launch(activity, forbidInfo, this.dialogType, canAppeal);

                // Built the same way as the exposure report in onShow. Only the act value differs.
                final BaseTracer tracer = new DualTracerImpl("kewl_forbidden")
                        .setImmediate(true).setBatch(false).setReportActive(true)
                        .putString("uid", forbidInfo.getUid());
                tracer.putInt("types", getForbidType());
                tracer.putInt("act", 2); // action： 1曝光 2申诉
                tracer.putInt("reasons", forbidInfo.subType);
                tracer.report();
                // Called right after starting the appeal activity, so the act_appeal_show enter
                // animation applies to that launch.
                activity.overridePendingTransition(R.anim.act_appeal_show, 0);
            }
            // Dismissed even when the launch was skipped, so the appeal button always closes the
            // dialog.
            dismiss();
        } else if (viewId == R.id.appeal_close_img || viewId == R.id.ok_button) {
            dismiss();
            // For types 2 and 3, closing the notice also ends the host activity. Other types
            // return the user to it.
            if (this.dialogType == 3 || this.dialogType == 2) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (forbidInfo == null) {
            return;
        }
        // Reports the uid, the type from getForbidType and the ban subType as "reasons", each time
        // the dialog becomes visible.
        final BaseTracer tracer = new DualTracerImpl("kewl_forbidden")
                .setImmediate(true).setBatch(false).setReportActive(true)
                .putString("uid", forbidInfo.getUid());
        tracer.putInt("types", getForbidType());
        tracer.putInt("act", 1); // action： 1曝光 2申诉
        tracer.putInt("reasons", forbidInfo.subType);
        tracer.report();
    }

    /**
     * 获取上报用的封禁类型：弹框类型2为2，弹框类型1为3，其余为1
     * @return 返回本次封禁的类型
     */
    private int getForbidType() {
        int type = 1;
        if (this.dialogType == 2) {
            type = 2;
        } else if (dialogType == 1) {
            type = 3;
        }
        return type;
    }
}
