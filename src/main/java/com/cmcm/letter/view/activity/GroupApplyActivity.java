/*
 * Lets the user apply to join the group whose id arrives in the "gid" extra. onCreate requests the
 * group info, and handleMessage fills in the name and avatar and reveals the submit button. A
 * submit click sends the typed reason as an application. Both asynchronous results are wrapped in
 * Messages for the same handler, with what 1 for the info load and what 2 for the application.
 * arg1 carries the result type in both. Submitting reads groupDetail, which is only set after a
 * successful info load.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.OSVersionUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GroupApplyActivity extends BaseActivity implements View.OnClickListener {

    private static final JoinPoint.StaticPart clickPointcut;
    private ImageView backButton;
    private RoundImageView groupAvatar;
    private TextView groupName;
    private TextView submitButton;
    
    private EditText reasonEdit;
    
    private String groupId;
    
    private GroupDetailBo groupDetail;

    static {
        Factory factory = new Factory("GroupApplyActivity.java", GroupApplyActivity.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.GroupApplyActivity", "android.view.View", "v", "", "void"), 152);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_apply);
        
        // The id stays null if the activity was started without the "gid" extra, and it is passed
        // on unchanged to both presenter calls.
        groupId = getIntent().getStringExtra("gid");
        
        backButton = (ImageView) findViewById(R.id.img_left);
        groupAvatar = (RoundImageView) findViewById(R.id.apply_group_avater);
        groupName = (TextView) findViewById(R.id.apply_group_name);
        submitButton = (TextView) findViewById(R.id.apply_group_submit);
        
        reasonEdit = (EditText) findViewById(R.id.apply_group_edit);
        
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        // The loading indicator shown here is hidden in the handler on both success and failure of
        // the info load.
        showLoading2();
        GroupPresenter.getInstance().getGroupInfo(groupId, new AsyncActionCallback() {
            @Override
            public void onResult(int resultType, Object obj) {
                // Routing the result through handler moves the UI work onto the handler's thread,
                // whatever thread runs the callback.
                Message msg = Message.obtain();
                msg.obj = obj;
                msg.what = 1;
                msg.arg1 = resultType;
                handler.sendMessage(msg);
            }
        });
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there.
	 */
	public  Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
            	hideLoading2();
				// Only result type 1 counts as success. Any other value leaves groupDetail null
				// and the submit button in its layout state.
				if (msg.arg1 == 1) {
					groupDetail = (GroupDetailBo) msg.obj;
					// Revealing the submit button only after groupDetail is set is what keeps the
					// submit click's role check from reading a null detail.
					submitButton.setVisibility(View.VISIBLE);
					groupName.setText(groupDetail.getUserInfo().name);
					groupAvatar.displayImage(groupDetail.getUserInfo().avatar, R.drawable.default_group_avatar);
				} else {
					ToastUtils.showResource(GroupApplyActivity.this, R.string.network_unstable,
							Toast.LENGTH_LONG);
				}
                break;
            case 2:
            	hideLoading2();
				if (msg.arg1  == 1) {
					ToastUtils.showResource(GroupApplyActivity.this, R.string.group_apply_ok,
							Toast.LENGTH_LONG);
					// On success the screen closes one second after the toast is shown, using
					// BaseActivity's mainHandler.
					mainHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				} else {
					// Result types 4, 8, 7 and 11 each map to their own message resource. Any
					// other non-success code falls back to group_apply_failed.
					if (msg.arg1 == 4) {
						ToastUtils.showResource(GroupApplyActivity.this, R.string.group_apply_sensitive,
								Toast.LENGTH_LONG);
					} else if (msg.arg1 == 8) {
						ToastUtils.showResource(GroupApplyActivity.this, R.string.apply_failed_friend,
								Toast.LENGTH_LONG);
					} else if (msg.arg1 == 7) {
						ToastUtils.showResource(GroupApplyActivity.this, R.string.apply_failed_none,
								Toast.LENGTH_LONG);
					} else if (msg.arg1 == 11) {
						ToastUtils.showResource(GroupApplyActivity.this, R.string.blocked_by_group_master,
								Toast.LENGTH_LONG);
					} else {
						ToastUtils.showResource(GroupApplyActivity.this, R.string.group_apply_failed,
								Toast.LENGTH_LONG);
					}
				}
                break;
            default:
                break;
            }
        }
    };
	
	/**
	 * A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
	 * added; Android requires it in that case.
	 */
	public static void start(Context context, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupApplyActivity.class);
        intent.putExtra("gid", groupId);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkSdkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

	@Override
    public void onClick(View view) {
        try {
            // The join point wraps the whole switch, and the finally block reports the click to
            // the tracking aspect even if the handling throws.
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
            try {
		        switch (view.getId()) {
		        case R.id.img_left:
			        finish();
			        break;
		        case R.id.apply_group_submit:
			        // Any role other than -1 is treated as already belonging to the group, so no
			        // request is sent.
			        if (groupDetail.role != -1) {
        		        showToast(R.string.apply_already_in);
        	        } else {
				        showLoading2();
				        // Newlines become spaces before trimming, so "hi\nthere \n" is sent as "hi
				        // there".
				        String reasonStr = reasonEdit.getText().toString().replaceAll("\n", " ").trim();
				        // The application result comes back as what 2, where arg1 selects the
				        // toast.
				        GroupPresenter.getInstance().applyToGroup(groupId, reasonStr, new AsyncActionCallback() {
					        @Override
					        public void onResult(int resultType, Object obj) {
						        Message msg = Message.obtain();
						        msg.obj = obj;
						        msg.what = 2;
						        msg.arg1 = resultType;
						        handler.sendMessage(msg);
					        }
				        });
			        }
			        break;
		        }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Throwables escape unchanged through the generic rethrow, without being wrapped.
            throw rethrow(throwable);
        }
	}

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
