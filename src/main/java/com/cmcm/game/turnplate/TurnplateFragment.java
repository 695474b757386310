/*
 * Shows a room's turnplates, one tab per plate, and asks the server for fresh plates each time the
 * view is created. onViewCreated reads the plates and the room from the arguments, draws the first
 * plate and shows the account's coins. It may ask the room to open the wheel page, then starts
 * refreshPlates. The answer is posted through the fragment's handler. If the view still stands,
 * applyPlates swaps in the new data, reports changed lucky values and a newly finished plate, and
 * redraws the tabs. Every action reaches the room only through callBack, which may be null.
 */
package com.cmcm.game.turnplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.turnplate.data.TurnPlateData;
import com.cmcm.game.turnplate.data.TurnplateBo;
import com.cmcm.game.turnplate.view.TurnplateView;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;

/**
 * The room's lucky wheel panel (arguments: "turn_plate" the room's plates, "vid" the room,
 * "from" where it was opened): a tab per plate, the plate's wheel with its lucky meter and
 * value, the user's coins, the wheel's page and recharge. It asks for the room's plates again
 * when it opens (isRunning meanwhile): a lucky value that moved is told to the room, a finished
 * plate too. Opened with autoOpen, it goes straight to the wheel's page.
 */
public class TurnplateFragment extends BaseFra implements View.OnClickListener {

    public interface OnTurnPlateCallBack {
        void onOpenPage(String title, String subtitle);

        void onRecharge();

        void onPlateFinished();

        void onLuckyChanged(TurnplateBo plate, int index);
    }

    public OnTurnPlateCallBack callBack;
    public Boolean autoOpen = Boolean.FALSE;
    /** A refresh of the plates is under way. */
    public boolean isRunning;
    public TurnPlateData plateData;
    public int currentPlateType;
    public TurnplateBo currentPlate;
    public TurnplateView plateView;
    public TextView luckyText;
    public TextView balanceText;
    private VideoDataInfo videoInfo;
    private LinearLayout tabsLayout;
    private boolean viewReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_turnplate, container, false);
        plateView = (TurnplateView) root.findViewById(R.id.turnplate_view);
        luckyText = (TextView) root.findViewById(R.id.turnplate_lucky);
        balanceText = (TextView) root.findViewById(R.id.turnplate_balance);
        tabsLayout = (LinearLayout) root.findViewById(R.id.turnplate_tabs);
        root.findViewById(R.id.turnplate_open).setOnClickListener(this);
        root.findViewById(R.id.turnplate_recharge).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        Bundle args = getArguments();
        if (args != null) {
            plateData = args.getParcelable("turn_plate");
            videoInfo = args.getParcelable("vid");
        }
        if (plateData != null && plateData.plates.size() > 0) {
            bindTabs();
            // SparseArray keeps its keys in ascending order, so the plate with the lowest type
            // shows first.
            showPlate(plateData.plates.keyAt(0));
        }
        balanceText.setText(String.valueOf(AccountManager.getInstance().getCurrentInfo().goldCount));
        if (Boolean.TRUE.equals(autoOpen)) {
            // Runs after the first plate is drawn, so the page's subtitle carries that plate's
            // lucky value when there is one.
            openPage();
        }
        refreshPlates();
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        super.onDestroyView();
    }

    /** The panel's views exist. */
    public final boolean isPageReady() {
        return viewReady && getView() != null;
    }

    public final boolean isShown() {
        return getView() != null && getView().isShown();
    }

    public final boolean isShowing() {
        return isAdded() && !isHidden() && isShown();
    }

    private void bindTabs() {
        tabsLayout.removeAllViews();
        for (int i = 0; i < plateData.plates.size(); i++) {
            final int type = plateData.plates.keyAt(i);
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_turnplate_tab, tabsLayout, false);
            // Tabs are labelled with the plate type counted from one, so type 0 reads as the
            // turnplate name followed by 1.
            tab.setText(getString(R.string.lucky_turnplate) + " " + (type + 1));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlate(type);
                }
            });
            tabsLayout.addView(tab);
        }
    }

    final void showPlate(int type) {
        // An unknown type, or no plate data at all, leaves the panel as it was.
        TurnplateBo plate = plateData == null ? null : plateData.plates.get(type);
        if (plate == null) {
            return;
        }
        currentPlateType = type;
        currentPlate = plate;
        plateView.setLucky(plate.maxLucky, plate.lucky);
        plateView.setPlateType(type);
        luckyText.setText(getString(R.string.lucky_turnplate) + "  " + plate.lucky + "/" + plate.maxLucky);
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Tab i stands for plates.keyAt(i) because bindTabs adds the tabs in that order, so
            // the data and the tabs must be rebound together.
            tabsLayout.getChildAt(i).setAlpha(plateData.plates.keyAt(i) == type ? 1f : 0.5f);
        }
    }

    private void openPage() {
        if (callBack != null) {
            // For example, a plate at lucky 40 of maxLucky 100 gives the subtitle "40/100"; with
            // no plate shown it is "".
            String subtitle = currentPlate == null ? "" : currentPlate.lucky + "/" + currentPlate.maxLucky;
            callBack.onOpenPage(getString(R.string.lucky_turnplate), subtitle);
        }
    }

    /** Asks for the room's plates; lucky values that moved and a finished plate go to the room. */
    private void refreshPlates() {
        if (videoInfo == null) {
            return;
        }
        // Cleared in the posted answer whatever its outcome, even when the view is already gone.
        isRunning = true;
        TurnplatePresenter.requestTurnplate(videoInfo.userId, videoInfo.vid, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isRunning = false;
                        // A failed or wrongly typed answer, or one that arrives after the view is
                        // destroyed, keeps the plates already shown.
                        if (!isPageReady() || code != 1 || !(data instanceof TurnPlateData)) {
                            return;
                        }
                        applyPlates((TurnPlateData) data);
                    }
                });
            }
        }, "TurnplateFragment");
    }

    final void applyPlates(TurnPlateData fresh) {
        TurnPlateData old = plateData;
        plateData = fresh;
        for (int i = 0; i < fresh.luckyList.size(); i++) {
            TurnplateBo plate = fresh.luckyList.get(i);
            // Each plate is matched by type, not by position, against the data shown before; with
            // no earlier data, every plate counts as changed.
            TurnplateBo before = old == null || plate == null ? null : old.plates.get(plate.type);
            // For example, type 1 at lucky 40 before and 60 now calls onLuckyChanged with that
            // plate and its index in luckyList; 40 before and 40 now calls nothing.
            if (plate != null && callBack != null && (before == null || before.lucky != plate.lucky)) {
                callBack.onLuckyChanged(plate, i);
            }
        }
        // Only the move into status 2 is reported, so later answers that stay at 2 do not call
        // onPlateFinished again.
        if (fresh.status == 2 && (old == null || old.status != 2) && callBack != null) {
            callBack.onPlateFinished();
        }
        bindTabs();
        // The chosen type stays if the fresh data still has it; otherwise the lowest type is
        // shown. With no plates, the current type is passed and showPlate returns without a
        // change.
        showPlate(fresh.plates.get(currentPlateType) != null || fresh.plates.size() == 0
                ? currentPlateType : fresh.plates.keyAt(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.turnplate_open) {
            openPage();
        } else if (v.getId() == R.id.turnplate_recharge && callBack != null) {
            callBack.onRecharge();
        }
    }
}
