package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.torrovex.cmvideo.chat.gift_v2.GiftBagListMessageV2;
import com.torrovex.cmvideo.chat.gift_v2.GiftDisplayObservable;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's bag page: the user's bag entries in the room, loaded through
 * GiftBagListMessageV2 and shown in a GiftBagGridView; a tap on an entry sends it through the
 * panel. The find listener hears once each load is in (the panel uses it to send an entry by
 * name), and clears itself.
 */
public class ChatGiftBagFragmentV2 extends BaseFra {
    public interface OnGiftBagFindListener {
        void onGiftBagFound();
    }

    public List<GiftBagV2> bagList = new ArrayList<>();
    public OnGiftBagFindListener findListener;
    ChatGiftFragmentV2 panel;
    private GiftBagGridView gridView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new GiftBagGridView(inflater.getContext());
        gridView.listener = new GiftBagGridView.GiftGridInterface() {
            @Override
            public void onGiftClicked(int requestId, GiftBagGridView.GiftClickedEvent event, String sourceTag) {
                if (panel != null && event != null) {
                    panel.consumeGiftBag(event.bag);
                }
            }
        };
        gridView.setData(bagList);
        // A sent entry's new count shows in its cell.
        panel.displayObservable.addObserver((observable, data) -> {
            GiftDisplayObservable.DataHolder holder = (GiftDisplayObservable.DataHolder) data;
            if (holder.type == 2 && bagList.contains(holder.display)) {
                gridView.adapter.notifyItemChanged(bagList.indexOf(holder.display), "refresh_count");
            }
        });
        return gridView;
    }

    /** Loads the signed-in user's bag for the video; the page and the find listener follow it. */
    public final void loadBag(String videoId) {
        HttpManager.send(new GiftBagListMessageV2(AccountManager.getInstance().getAccountId(), videoId,
                new AsyncActionCallback() {
                    @Override
                    public void onResult(int code, final Object data) {
                        if (code != 1 || !(data instanceof GiftBagListMessageV2.Result)) {
                            return;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                List<GiftBagV2> items = ((GiftBagListMessageV2.Result) data).items;
                                bagList = items == null ? new ArrayList<GiftBagV2>() : new ArrayList<>(items);
                                if (gridView != null) {
                                    gridView.setData(bagList);
                                }
                                if (findListener != null) {
                                    findListener.onGiftBagFound();
                                }
                            }
                        });
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
    }
}
