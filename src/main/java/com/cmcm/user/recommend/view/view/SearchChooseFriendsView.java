/*
 * Header view whose scan row opens ScanActivity and then tells an optional GoOutLitener. It can
 * also request pages of recommended friends through RecommendPresenter, updating pageIndex and
 * hasMore from each reply. The result is then copied into recommendData on the main thread.
 */
package com.cmcm.user.recommend.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cmcm.live.R;
import com.cmcm.user.lib_zxing.activity.ScanActivity;
import com.cmcm.user.recommend.presenter.BO.RecFriendData;
import com.cmcm.user.recommend.presenter.RecommendPresenter;

public class SearchChooseFriendsView extends LinearLayout implements View.OnClickListener {
    private Context context;

    private LinearLayout scanLayout;

    /**
     * Page number sent with the next request. It starts at 1 and is updated from each accepted
     * reply.
     */
    private int pageIndex = 1;

    private boolean hasMore = true;
    private RecFriendData recommendData = new RecFriendData();

    /**
     * Optional; when null, a scan click only opens the scanner.
     */
    private GoOutLitener goOutLitener = null;

    public SearchChooseFriendsView(Context context) {
        this(context, null);
    }

    public SearchChooseFriendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchChooseFriendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_search_friends_header, this);
        this.scanLayout = this.findViewById(R.id.layout_scan);

        this.scanLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_scan) {
            // The scanner is launched before the listener is told, so the listener runs after the
            // launch call returns.
            ScanActivity.start(context);
            if (goOutLitener != null) {
                goOutLitener.onGoOut();
            }
        }
    }


    public void getRecommendFriends() {
        RecommendPresenter.getInstance().requestRecommendFriends("recommend", pageIndex, new AsyncActionCallback() {
            @Override
            public void onResult(int code, final Object result) {
                // Only code 1 with a RecFriendData result is used; anything else is dropped and
                // leaves paging state unchanged.
                if (code != 1 || result == null || !(result instanceof RecFriendData)) {
                    return;
                }

                final RecFriendData data = (RecFriendData) result;
                // If moreFlag or cursor is empty, the server's page string becomes the next page.
                // Otherwise hasMore follows whether moreFlag is "1" and the page steps by one; for
                // example, pageIndex 1 with moreFlag "1" gives hasMore true and pageIndex 2.
                if (TextUtils.isEmpty(data.moreFlag) || TextUtils.isEmpty(data.cursor)) {
                    pageIndex = Integer.parseInt(data.page);
                } else {
                    hasMore = data.moreFlag.equals("1");
                    pageIndex ++;
                }

                // pageIndex and hasMore are set on the callback's thread, while recommendData is
                // written on the main thread. The page copied there is pageIndex as read when the
                // runnable runs.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recommendData.excludeSet = data.excludeSet;
                        recommendData.friends = data.friends;
                        recommendData.page = "" + pageIndex;
                    }
                });
            }
        });
    }

    public void setGoOutLitener(GoOutLitener l) {
        goOutLitener = l;
    }

    public interface GoOutLitener {
        void onGoOut();
    }
}
