/*
 * Lists mall products: load shows a spinner, requests the product list, and either fills the
 * adapter or shows an error view that retries on tap. Tapping a product opens a confirmation
 * dialog whose confirm calls buy. A successful purchase stores the returned gold balance and
 * reloads the list, and a result dialog follows in every case. Network replies are posted to
 * mainHandler and ignored once the activity is gone.
 */
package com.cmcm.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.R;
import com.cmcm.market.MallGiftPackageAdapter;
import com.cmcm.market.dialog.BuyResultDialog;
import com.cmcm.market.dialog.PurchaseConfirmDialog;
import com.cmcm.market.model.MallBuyMessage;
import com.cmcm.market.model.MallProductsMessage;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;

import java.util.ArrayList;

/**
 * 金币商城：商品与礼包的列表。点一件商品先确认，再用金币购买，结果以对话框显示；买到后余额更新、
 * 列表刷新。
 */
public class MallCoinFragment extends BaseFra implements MallGiftPackageAdapter.OnItemClickListener {
    private ProgressBar loadingView;
    private View errorView;
    private MallGiftPackageAdapter adapter;

    public static MallCoinFragment newInstance() {
        return new MallCoinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same view, so the adapter and the listeners are
        // created only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mall_coin, container, false);
            RecyclerView listView = rootView.findViewById(R.id.mall_coin_list);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new MallGiftPackageAdapter(this);
            listView.setAdapter(adapter);
            loadingView = rootView.findViewById(R.id.mall_coin_loading);
            errorView = rootView.findViewById(R.id.mall_coin_error);
            // Tapping the error view repeats the same request.
            errorView.setOnClickListener(v -> load());
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    /**
     * Must run after onCreateView, since it uses the loading and error views found there.
     */
    final void load() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        HttpManager.send(new MallProductsMessage(new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                mainHandler.post(() -> {
                    if (!isActivityAlive()) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    // Result 1 with a list counts as success; any other code or object type shows
                    // the error view and leaves the previous list in the adapter.
                    if (result == 1 && obj instanceof ArrayList) {
                        adapter.setDataList((ArrayList<MallProductsMessage.Result>) obj);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }));
    }

    @Override
    public void onItemClick(final MallProductsMessage.Result product, View view, int position) {
        // No dialog is opened once the activity is finishing or gone.
        if (!isActivityAlive()) {
            return;
        }
        PurchaseConfirmDialog.show(getActivity(), new PurchaseConfirmDialog.CallBack() {
            @Override
            public void onConfirm() {
                buy(product);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * The result dialog shows what the server answered; a failed request shows the generic
     * failure (0).
     */
    final void buy(final MallProductsMessage.Result product) {
        HttpManager.send(new MallBuyMessage(product.id, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                mainHandler.post(() -> {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // A purchase result is taken from the reply only when the request succeeded
                    // and carried a MallBuyMessage.Result.
                    MallBuyMessage.Result buy = result == 1 && obj instanceof MallBuyMessage.Result
                            ? (MallBuyMessage.Result) obj : null;
                    int code = buy == null ? 0 : buy.result;
                    // Example: result 1 with gold 250 sets the balance to 250 and reloads; result
                    // 1 with a negative gold leaves the balance as it was but still reloads the
                    // list.
                    if (code == 1) {
                        if (buy.gold >= 0) {
                            AccountManager.getInstance().setStatus(buy.gold);
                        }
                        load();
                    }
                    // Shown for every outcome, with the product's type and the code passed in.
                    BuyResultDialog.create(getActivity(), product.type, code, null).show();
                });
            }
        }));
    }
}
