/*
 * Screen for editing a user's interest tags. It receives the current tags from the caller, shows
 * them in a "selected" flow layout, fetches recommended tags from the server, and lets the user
 * move tags between the two lists. onCreate wires two EditInterestsAdapter instances to the
 * layouts and starts the interest-list request. Its callback forwards the result to the handler,
 * which on the main thread fills the recommended list with fetched tags that are not already
 * selected. Save returns the selected list to the caller through setResult, while the back area
 * finishes without a result.
 */
package com.cmcm.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.adapter.EditInterestsAdapter;
import com.cmcm.view.FlowTagLayout;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class EditInterestActivity extends BaseActivity {
    /**
     * Recommended tags shown to the user: the fetched tags minus those already selected when the
     * fetch arrived.
     */
    private ArrayList<String> candidateTags = new ArrayList();
    /**
     * The full server list is kept, so a tag removed from the selection goes back to
     * recommendations only if the server offered it.
     */
    ArrayList<String> fetchedTags = new ArrayList();
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditInterestActivity.this.hideLoading2();
            // Success needs both code 1 and a List payload; anything else shows the network toast.
            // The loading indicator is hidden in both cases.
            if (msg.arg1 == 1 && msg.obj instanceof List) {
                EditInterestActivity.this.fetchedTags = (ArrayList) msg.obj;
                // Example: fetched [a, b, c] with selected [b] gives candidates [a, c].
                for (int i = 0; i < EditInterestActivity.this.fetchedTags.size(); i++) {
                    if (!EditInterestActivity.this.selectedTags.contains(EditInterestActivity.this.fetchedTags.get(i))) {
                        EditInterestActivity.this.candidateTags.add(EditInterestActivity.this.fetchedTags.get(i));
                    }
                }
                EditInterestActivity.this.recommendAdapter.setTags(EditInterestActivity.this.candidateTags);
                return;
            }
            EditInterestActivity.showToast(R.string.network_unstable);
        }
    };

    EditInterestsAdapter recommendAdapter;
    TextView selectedNumView;
    EditInterestsAdapter selectedAdapter;
    /**
     * Replaced in onCreate by the caller's list. It is handed to the selected adapter, its size
     * drives the counter, and it is returned on save.
     */
    ArrayList<String> selectedTags = new ArrayList();
    private TextView rightTitleView;
    private FlowTagLayout recommendLayout,selectedLayout;

    /**
     * Launches the editor with request code 1 and the current tags under the "list" extra; the
     * save result uses the same key.
     */
    public static void start(Activity act, ArrayList<String> selectedTags) {
        Intent intent = new Intent();
        intent.setClass(act, EditInterestActivity.class);
        intent.putStringArrayListExtra("list", selectedTags);
        act.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_interest);

        // Precondition: the intent must carry the "list" extra, because size() is called on this
        // list a few lines below.
        this.selectedTags = getIntent().getStringArrayListExtra("list");
        findViewById(R.id.left_area).setOnClickListener(new BackClickListener(this));

        TextView title = (TextView) findViewById(R.id.title_left);
        title.setText(R.string.edit_tag);
        title.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setVisibility(View.GONE);
        this.rightTitleView = (TextView) findViewById(R.id.title_right);
        this.rightTitleView.setText(R.string.edit_save);
        this.rightTitleView.setVisibility(View.VISIBLE);
        this.rightTitleView.setOnClickListener(new SaveClickListener(this));
        this.selectedLayout = (FlowTagLayout) findViewById(R.id.edit_selected_layout);
        this.recommendLayout = (FlowTagLayout) findViewById(R.id.edit_recommed_layout);
        this.selectedNumView = (TextView) findViewById(R.id.edit_selected_num);
        this.selectedNumView.setText(String.valueOf(this.selectedTags.size()));
        this.selectedAdapter = new EditInterestsAdapter(this, 1);
        this.selectedAdapter.selectListener = new SelectedTagListener(this);
        this.selectedLayout.setAdapter(this.selectedAdapter);
        this.recommendAdapter = new EditInterestsAdapter(this, 2);
        this.recommendLayout.setAdapter(this.recommendAdapter);
        this.recommendAdapter.selectListener = new RecommendedTagListener(this);
        // Selected tags show at once, while recommendations wait for the request below, with
        // loading shown until the handler runs.
        this.selectedAdapter.setTags(this.selectedTags);
        showLoading2();
        AccountActionUtil.requestInterestList(new InterestListCallback(this));
    }

    //得到推荐标签
    static final class InterestListCallback implements AsyncActionCallback {
        final EditInterestActivity activity;


        InterestListCallback(EditInterestActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResult(int errorCode, Object result) {
            // errorCode goes in arg1 and the result in obj, so the handler can check both on the
            // main thread.
            Message msg = Message.obtain();
            msg.obj = result;
            msg.arg1 = errorCode;
            this.activity.handler.sendMessage(msg);
        }
    }

    //返回
    static final class BackClickListener implements View.OnClickListener {
        final EditInterestActivity activity;

        BackClickListener(EditInterestActivity activity) {
            this.activity = activity;
        }

        /**
         * The back area leaves without returning the tags.
         */
        @Override
        public final void onClick(View v) {
            this.activity.finish();
        }
    }

    static final class SaveClickListener implements View.OnClickListener {


        private static final JoinPoint.StaticPart staticPart;

        static {
            Factory factory = new Factory("EditInterestActivity.java", SaveClickListener.class);
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.account.EditInterestActivity$SaveClickListener", "android.view.View", "v", "", "void"), 100);
        }

        final EditInterestActivity activity;

        SaveClickListener(EditInterestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The finally block reports the click to the analytics aspect even if building the
            // result or finishing throws.
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            try {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("list", this.activity.selectedTags);
                // -1 is RESULT_OK, and the selected tags go back under the same "list" key that
                // start uses.
                this.activity.setResult(-1, intent);
                this.activity.finish();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        }
    }

    static final class SelectedTagListener implements EditInterestsAdapter.SelectListener {
        final EditInterestActivity activity;


        SelectedTagListener(EditInterestActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onTagToggled(String tag) {
            // A tag toggled in the selected list returns to recommendations only if the server
            // offered it. The counter is then refreshed from selectedTags' current size.
            if (this.activity.fetchedTags.contains(tag)) {
                this.activity.recommendAdapter.addTag(tag);
            }
            this.activity.selectedNumView.setText(String.valueOf(this.activity.selectedTags.size()));
        }
    }

    static final class RecommendedTagListener implements EditInterestsAdapter.SelectListener {
        final EditInterestActivity activity;


        RecommendedTagListener(EditInterestActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onTagToggled(String tag) {
            // A toggled recommended tag is added to the selected adapter, and the counter is
            // re-read from selectedTags.
            this.activity.selectedAdapter.addTag(tag);
            this.activity.selectedNumView.setText(String.valueOf(this.activity.selectedTags.size()));
        }
    }
}
