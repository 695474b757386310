/*
 * Lets a group's invitation policy be set to 0, 1 or 2 through three radio buttons. Choosing an
 * option writes the value into the group at once and sends the group through GroupPresenter. The
 * handler then either refreshes the check marks and logs the choice, or puts back the earlier
 * value after a failure. When the activity finishes, the group goes back to the caller with
 * whatever policy then stands.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.user.account.ExtendedRadioGroup;

public class GroupQuaSetActivity extends BaseActivity implements View.OnClickListener {
    GroupDetailBo group;
    /**
     * Policy before the pending change, used to roll back if the request fails.
     */
    int previousQua;
    private RadioButton allRadio, friendRadio, noneRadio;
    private ImageView allImage, friendImage, noneImage;
    private ExtendedRadioGroup  invitationGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qua);
        group = getIntent().getParcelableExtra("group");
        previousQua = group.invitePolicy;
        ((TextView) findViewById(R.id.title_left)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_left)).setText(R.string.group_apply_qua);
        ((ImageView) findViewById(R.id.img_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.GONE);

        invitationGroup = findViewById(R.id.inv_group);
        noneRadio = findViewById(R.id.btn_none);
        friendRadio = findViewById(R.id.btn_friend);
        allRadio = findViewById(R.id.btn_all);
        allImage = findViewById(R.id.img_all);
        friendImage = findViewById(R.id.img_friend);
        noneImage = findViewById(R.id.img_none);
        invitationGroup.setOnCheckedChangeListener(new ExtendedRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int id) {
                // Captured again on every change, so a rollback returns to the value just before
                // this choice.
                previousQua = group.invitePolicy;
                // -1 means the checked id is none of the three buttons, and then no request is
                // made.
                int prefi=-1;
                if(id == R.id.btn_all)
                    prefi = 0;
                else if(id == R.id.btn_friend)
                    prefi =1;
                else if (id == R.id.btn_none)
                    prefi = 2;
                if(prefi!=-1){
                    showLoading2();
                    // Set before the call, which receives the whole group; the handler restores
                    // previousQua if the call fails.
                    group.invitePolicy = prefi;
                    GroupPresenter.getInstance().getGroupPrefs(group, new AsyncActionCallback() {
                        @Override
                        public void onResult(int i, Object data) {
                            Message message= Message.obtain();
                            message.obj = data;
                            message.arg1  = i;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    });
                }
            }
        });

        // Shows the mark for the policy that came with the intent.
        updatePolicyMarks();
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                hideLoading2();
                // Result code 1 is success; only then do the marks move to the new policy.
                if(msg.arg1 ==1){
                    updatePolicyMarks();
                    BaseTracer tracer = new BaseTracerImpl("kewl_fam011");
                    // Logged as policy plus one: choosing the friend option (1) reports 2.
                    tracer.set("kid", group.invitePolicy +1);
                    tracer.report();
                }else{
                    showToast(R.string.network_unstable);
                    // The marks were not changed, so they already show the restored policy.
                    group.invitePolicy = previousQua;
                }

            }
        }
    };

    /**
     * Shows exactly one check image for policies 0 to 2; any other value leaves the images as they
     * are.
     */
    private void updatePolicyMarks() {
        switch (group.invitePolicy){
            case 0:
                allImage.setVisibility(View.VISIBLE);
                friendImage.setVisibility(View.GONE);
                noneImage.setVisibility(View.GONE);
                break;
            case 1:
                allImage.setVisibility(View.GONE);
                friendImage.setVisibility(View.VISIBLE);
                noneImage.setVisibility(View.GONE);
                break;
            case 2:
                allImage.setVisibility(View.GONE);
                friendImage.setVisibility(View.GONE);
                noneImage.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }

    public static void start(Activity activity, GroupDetailBo group) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupQuaSetActivity.class);
        intent.putExtra("group", group);
        // Always opened with request code 13.
        activity.startActivityForResult(intent, 13);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("group", group);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
