/*
 * Shows a right-docked, full-height dialog that lists live videos for a group, pages them in
 * through a VideoListDownloadWrapperImpl and opens the player when one is tapped. showDialog
 * builds and shows it, and onCreate creates the downloader and adapter and registers the adapter
 * under the group type key. loadMembers sends a page request to the downloader, and the handler's
 * message 1 ends the load and sets the adapter's load state. A static count of open dialogs goes
 * up in the constructor and down in onStop, and the shared card list for the key is cleared only
 * when that count reaches 0. Nothing in this class starts the first load; scrolling to the last
 * row only asks for further pages.
 */
package com.cmcm.letter.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.letter.view.adapter.LetterGroupLiveAdapter;
import com.cmcm.live.R;
import com.cmcm.report.GroupReport;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.account.AccountManager;
import com.keniu.security.util.MemoryDialog;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LetterGroupLiveMembersDialog extends MemoryDialog implements View.OnClickListener {
    /**
     * Counts dialogs constructed and not yet stopped, across all instances; onStop clears the
     * shared card list only when this is back at 0.
     */
    private static int openDialogCount = 0;
    Context context;
    private RecyclerView recyclerView;
    LetterGroupLiveAdapter adapter;
    private VideoListDownloadWrapper downloader ;
    /**
     * Used as the string key "109" for the download wrapper's adapter registry and for
     * HomePageDataMgr's page store, and passed to the player launch.
     */
    int groupType = 109;
    public String groupId ;
    LetterClickCallBack callback ;
    public int reportType;

    public interface LetterClickCallBack {
        void onItemSelected();
    }

    /**
     * Static description of onClick, handed to the click-tracking aspect on each click.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;
    static {
        Factory factory = new Factory("LetterGroupLiveMembersDialog.java", LetterGroupLiveMembersDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.dialog.LetterGroupLiveMembersDialog", "android.view.View", "view", "", "void"), 212);
    }

    /**
     * Private, so instances come from showDialog; each construction raises openDialogCount, which
     * onStop lowers again.
     */
    private LetterGroupLiveMembersDialog(Context context,LetterClickCallBack callback) {
        super(context, R.style.liveMemberDialog);
        this.context = context;
        this.callback = callback;
        openDialogCount ++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        openDialogCount --;
        // downloader is set only in onCreate, so a dialog stopped without having been created
        // skips the adapter cleanup.
        if(downloader != null){
            // Removing this dialog's adapter first means getAdapters can report null only when no
            // other adapter is registered for the key.
            VideoListDownloadWrapper.removeAdapter("" + groupType,adapter);
            if(VideoListDownloadWrapper.getAdapters("" + groupType) == null){
                // The card list is shared through the key, so it is cleared only when no other
                // dialog is open: with two dialogs open, stopping one leaves the count at 1 and
                // keeps the data.
                if(adapter != null && openDialogCount == 0){
                    HomePageDataMgr.getInstance().clearCardList(adapter.pageData);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Drops pending load results so handleMessage does not touch the adapter after the dialog
        // has stopped.
        handler.removeCallbacksAndMessages(null);
    }
    int scrollState;
    public static LetterGroupLiveMembersDialog showDialog(Context context,LetterClickCallBack callback) {
        LetterGroupLiveMembersDialog dialog = new LetterGroupLiveMembersDialog(context,callback);
        dialog.setCanceledOnTouchOutside(true);
        // The title feature must be requested before show, because show runs onCreate, which sets
        // the content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_letter_live_members);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Wrapping width, full height and right gravity make the dialog a side panel on the right
        // edge.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        dialogWindow.setAttributes(lp);
        downloader = new VideoListDownloadWrapperImpl();
        recyclerView = (RecyclerView) findViewById(com.aaalive.live.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, the notifyDataSetChanged calls made on load-state changes redraw
        // rows without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // Requests the next page only when scrolling stops with the last item visible, no
                // load is running and hasMore is true; with 20 items, the last visible position
                // must be 19.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() -1 && !loading && hasMore ){
                    // Load state 0 is set before the request; the handler later sets 1 or 2 from
                    // the result code.
                    adapter.loadState = 0;
                    adapter.notifyDataSetChanged();
                    loadMembers(false);
                }
            }
        });
        adapter = new LetterGroupLiveAdapter(context);
        adapter.videoListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo result, Bitmap bmp, int pos) {
                // Notifies the caller, opens the player with this group type, closes the dialog
                // and reports the tap with code 12, where card events report 11.
                if(callback!= null)
                    callback.onItemSelected();
                CMVideoPlayerFragment.launch(context, result, bmp, groupType);
                dismiss();
                GroupReport.reportFamChat(groupId, AccountManager.getInstance().getAccountId(),reportType, 12, 2, 0, 0);
            }
        };
        adapter.cardListener = new OnCardListener(){

            @Override
            public void onCardUpdate(int type, CardDataBO data) {}

            @Override
            public void onCardEvent(byte eventType, Object data, int position) {
                GroupReport.reportFamChat(groupId, AccountManager.getInstance().getAccountId(),reportType, 11, 2, 0, 0);
            }
        };
        // Registered under the same key that onStop later removes it from.
        VideoListDownloadWrapper.addAdapter("" + groupType, adapter);
        recyclerView.setAdapter(adapter);
    }

    /**
     * loading stops loadMembers from starting overlapping requests; handler message 1 clears it.
     */
    boolean loading = false;
    boolean hasMore = true;

    /**
     * Returns at once while a load is running. A refresh first resets the stored page for the key
     * to 1, so it always asks for page 1; otherwise the stored page index is sent. The result
     * comes back through handler.
     */
    public final void loadMembers(boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        if(refresh){
            HomePageDataMgr.getInstance().setPage("" + groupType,1);
        }
        int index = HomePageDataMgr.getInstance().getPage("" + groupType);
        downloader.loadVideos(handler,refresh,groupId,index,""+groupType);
    }

    /**
     * Bound to the looper of the thread that builds the dialog; only what 1 is handled, where
     * result code 1 sets load state 1 and any other code sets 2.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loading = false;
                    VideoListDownloadWrapper.MsgResultInfo resultInfo = (VideoListDownloadWrapper.MsgResultInfo)msg.obj;
                    if(resultInfo.resultCode == 1){
                        adapter.loadState = 1;
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter.loadState = 2;
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Closes the dialog for any view; the aspect is notified in finally, so it runs even if
        // dismiss throws.
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        try {
            dismiss();
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }

}
