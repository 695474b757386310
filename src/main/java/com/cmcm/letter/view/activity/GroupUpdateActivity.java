/*
 * Screen for upgrading a group: the user picks a paid badge, edits a name and declaration, and
 * confirms. onCreate wires the views, fills fields from the launching intent, and starts two async
 * loads: the badge list into the adapter and the group details into groupDetail. Picking a badge
 * sets selectedIcon and the shown total price. The OK button validates input and opens a dialog
 * whose yes button is ConfirmClickListener, which sends the update. Results come back through
 * showUpdateResult, and finish() returns RESULT_OK with whatever group, icon and red packet data
 * was gathered.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.GroupIconListMessage;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.GroupIconList;
import com.cmcm.letter.view.adapter.GroupBadgeAdapter;
import com.cmcm.live.R;
import com.cmcm.search.decoration.HorizontalItemOffsetDecoration;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.RoundRectImageView;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;
import com.torrovex.money.view.RechargActivity;

import java.util.ArrayList;

/**
 * 升级家族界面
 */

public class GroupUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launches the screen for a result with request code 206. coins is the base coin cost as a
     * string, later parsed by calculatePrice.
     */
    public static void start(Activity activity, String groupid, UserInfo hostInfo, String coins, String groupDesc) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupUpdateActivity.class);
        intent.putExtra("update_gid", groupid);
        intent.putExtra("update_price", coins);
        intent.putExtra("update_source", 1);
        intent.putExtra("update_hostinfo", hostInfo);
        intent.putExtra("update_group_desc", groupDesc);
        activity.startActivityForResult(intent, 206);
    }

    /**
     * Fields without private are read or written by ConfirmClickListener through its reference to
     * this activity.
     */
    ProgressBar progressBar;
    String groupId;
    String userId;
    GroupDetailBo groupDetail;
    RoundRectImageView badgeImage;
    private AutoRtlImageView backImage;
    TextView coinNumView;
    private TextView nameNumView;
    private TextView declarationNumView;
    EditText nameEdit;
    EditText declarationEdit;
    Button okButton;
    private RecyclerView badgeList;
    GroupBadgeAdapter badgeAdapter;
    private RegisterInvalidTipView invalidTipView;
    /**
     * Set only by a badge click. It is null until then, which keeps ConfirmClickListener from
     * sending.
     */
    GroupIconList.Icon selectedIcon;
    String redPacketId;
    MyAlertDialog confirmDialog;
    private UserInfo hostInfo;
    private String price;
    /**
     * Holds the base price plus the selected badge price, and stays "0" until calculatePrice
     * succeeds.
     */
    private String totalPrice = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_update);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        badgeImage = (RoundRectImageView) findViewById(R.id.img_badge);
        backImage = (AutoRtlImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(this);

        coinNumView = (TextView) findViewById(R.id.txt_coin_num);
        nameNumView = (TextView) findViewById(R.id.txt_name_num);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        // The counters show the current length of the name, limited to 20, and of the declaration,
        // limited to 100.
        nameEdit.addTextChangedListener(new MagicTextLengthWatcher(20, nameNumView));
        declarationNumView = (TextView) findViewById(R.id.txt_declaration);
        declarationEdit = (EditText) findViewById(R.id.edit_declaration);
        declarationEdit.addTextChangedListener(new MagicTextLengthWatcher(100, declarationNumView));

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        badgeList = (RecyclerView) findViewById(R.id.rv_badge);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Orientation 0 is horizontal, so the badges scroll sideways.
        layoutManager.setOrientation(0);
        badgeList.setLayoutManager(layoutManager);

        badgeList.addItemDecoration(new HorizontalItemOffsetDecoration());
        badgeAdapter = new GroupBadgeAdapter(this);
        badgeAdapter.onItemClickListener = new GroupBadgeAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(GroupIconList.Icon icon, int i) {
                selectedIcon = icon;
                // Shows the base plus badge price. For example, a base of "500" and a badge of
                // "300" show "800".
                coinNumView.setText(calculatePrice(icon));
                badgeImage.displayImage(icon.url, R.drawable.default_round_img);
                // A chosen badge enables OK and restyles it as active.
                okButton.setEnabled(true);
                okButton.setTextColor(Color.parseColor("#231F1C"));
                okButton.setBackground(getResources().getDrawable(R.drawable.chat_update_group_ok_bg));
                ArrayList<GroupIconList.Icon> iconList = badgeAdapter.iconList.icons;
                //记录是否被选中
                for (int j = 0; j < iconList.size(); j++) {
                    // Only the clicked position is flagged 1 and all others 0, so after the full
                    // refresh below exactly one badge shows as selected.
                    if (j == i) {
                        iconList.get(j).selected = 1;
                    } else {
                        iconList.get(j).selected = 0;
                    }
                }
                badgeAdapter.notifyDataSetChanged();
            }
        };
        badgeList.setAdapter(badgeAdapter);

        invalidTipView = (RegisterInvalidTipView) findViewById(R.id.view_invalid_tip);

        Intent gt = getIntent();
        groupId = gt.getStringExtra("update_gid");
        price = gt.getStringExtra("update_price");
        hostInfo = gt.getParcelableExtra("update_hostinfo");
        userId = AccountManager.getInstance().getAccountId();

        // Prefills the name from the host's name, replacing the groupname string with the _Kingdom
        // string where it appears.
        if (hostInfo != null) {
            EditText editText = nameEdit;
            String search = hostInfo.name;
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(search)) {
                String oldString = ApplicationDelegate.getContext().getString(R.string.groupname);
                if (search.contains(oldString)) {
                    search = search.replace(oldString, ApplicationDelegate.getContext().getString(R.string._Kingdom));
                }
            }
            editText.setText(sb.append(search).toString());
        }
        declarationEdit.setText(gt.getStringExtra("update_group_desc"));
        coinNumView.setText(price);

        String groupId = this.groupId;
        String userId = this.userId;
        // The badge list is requested only when both ids exist. The result is cast to
        // GroupIconList and applied to the adapter on the main thread.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
            HttpManager httpManager = HttpManager.getInstance();
            GroupIconListMessage groupIconListMessage = new GroupIconListMessage(groupId, userId, new AsyncActionCallback() {

                @Override
                public void onResult(int i, Object o) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            badgeAdapter.iconList = (GroupIconList) o;
                            badgeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            httpManager.send(groupIconListMessage);
        }

        GroupPresenter groupPresenter = GroupPresenter.getInstance();
        String groupId2 = this.groupId;
        // groupDetail stays null until this returns 1, and both ConfirmClickListener and finish()
        // check for that.
        groupPresenter.getGroupInfo(groupId2, new AsyncActionCallback() {
            @Override
            public final void onResult(int i, Object obj) {
                if (i == 1) {
                    groupDetail = (GroupDetailBo) obj;
                }
            }
        });
    }

    @Override
    public void finish() {
        hideSoftInput();
        Intent intent = new Intent();
        GroupDetailBo groupDetailBo = this.groupDetail;
        if (groupDetailBo != null) {
            intent.putExtra("group", groupDetailBo);
        }
        if (this.selectedIcon != null) {
            intent.putExtra("icon_url", this.selectedIcon.url);
        }
        if (!TextUtils.isEmpty(this.redPacketId)) {
            intent.putExtra("redpkt_id", this.redPacketId);
        }
        setResult(-1, intent);
        super.finish();
    }

    /**
     * Posts to the main thread, where it first re-enables OK and hides the spinner for any code.
     * It then maps the code to feedback: 1 gives a success toast, and every other code shows a tip
     * in invalidTipView.
     */
    final void showUpdateResult(int code) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                okButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                if (code == 1) {
                    ToastUtils.showResource(ApplicationDelegate.getApplicationContext(), R.string.upgraded_kingdom, 0);
                    return;
                }
                // For insufficient coins it also opens recharge with request code 206 and then
                // closes this screen.
                if (code == 35221) {
                    invalidTipView.showTip(R.string.upgrade_not_enough_coins);
                    RechargActivity.startRechargeWithSource(GroupUpdateActivity.this,  -1, 11, 206, "升级家族");
                    finish();
                    return;
                }
                if (code == 52000) {
                    invalidTipView.showTip(R.string.upgrade_words_consored);
                    return;
                }
                if (code == 51000) {
                    invalidTipView.showTip(R.string.upgrade_only_1_kingdom);
                    return;
                }
                if (code == 35232) {
                    invalidTipView.showTip(R.string.upgrade_crest_taken);
                } else if (code == 201812102 || code == 201812101) {
                    invalidTipView.showTip(R.string.upgrade_fill_info);
                } else if (code == 35215) {
                    invalidTipView.showTip(R.string.upgrade_failed_name_exist);
                } else {
                    invalidTipView.showTip(R.string.upgrade_failed);
                }
            }
        });
    }

    /**
     * Adds the base and badge prices as integers. If either fails to parse, the previous total is
     * kept and returned, for example "0" on the first pick.
     */
    private String calculatePrice(GroupIconList.Icon icon) {
        try {
            int p = Integer.parseInt(this.price);
            int p2 = Integer.parseInt(icon.price);
            this.totalPrice = "" + (p + p2);
        } catch (NumberFormatException ignored) {

        }
        return totalPrice;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            // Checks run in this order: empty name, empty declaration, bad words in the name, then
            // bad words in the declaration. The first failure stops the flow before any dialog
            // opens.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                showUpdateResult(201812101);
                return;
            }
            if (TextUtils.isEmpty(declarationEdit.getText().toString())) {
                showUpdateResult(201812102);
                return;
            }
            if (WordChecker.getInstance().containsBadWord(nameEdit.getText().toString(), "")) {
                ToastUtils.showResource(BloodEyeApplication.getContext(), com.cmcm.chat.R.string.contain_bad_words, 0);
                return;
            } else if (WordChecker.getInstance().containsBadWord(declarationEdit.getText().toString(), "")) {
                ToastUtils.showResource(BloodEyeApplication.getContext(), com.cmcm.chat.R.string.contain_bad_words, 0);
                return;
            } else {
                // The dialog text is formatted with the total price built by calculatePrice.
                String format = String.format(getResources().getString(R.string.upgrade_confirm_create_kingdom),
                        TextUtils.isEmpty(totalPrice) ? price : totalPrice);
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
                builder.setMessage(format);
                // Yes sends the update through ConfirmClickListener, while no only closes the
                // dialog.
                builder.setPositiveButton(R.string.yes, new ConfirmClickListener(this));
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                confirmDialog = builder.create();
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (confirmDialog != null) {
                            confirmDialog.cancel();
                        }
                    }
                });
                // A tap outside the dialog also closes it without sending.
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.show();
                return;
            }
        } else if (id == R.id.img_back) {
            finish();
        }
    }

    /**
     * Keeps a counter view showing the current text length. A negative limit is clamped to 0.
     */
    public class MagicTextLengthWatcher implements TextWatcher {
        private TextView counterView;
        private int maxLength;

        public MagicTextLengthWatcher(int maxLength, TextView textView) {
            if (maxLength >= 0) {
                this.maxLength = maxLength;
            } else {
                this.maxLength = 0;
            }
            this.counterView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter updates only while the length is within the limit. With a limit of 20,
            // typing a 21st character leaves it showing 20. The watcher itself does not cut the
            // text.
            if (counterView != null && maxLength >= s.length()) {
                counterView.setText(s.length() + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog is cancelled after the default back handling runs.
        super.onBackPressed();
        if (confirmDialog != null) {
            confirmDialog.cancel();
        }
    }
}
