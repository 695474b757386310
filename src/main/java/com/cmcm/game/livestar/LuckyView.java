package com.cmcm.game.livestar;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.market.model.LotteryInfoMessage;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

/**
 * The lottery wheel: eight prize slots (itemIds, clockwise) around a one-draw and a ten-draw
 * button. A tap asks the DrawClickListener for a draw of that many turns; while the reply is out
 * the chosen marker runs round the slots, and when the awards arrive it slows to a stop on the
 * first award's slot and hands the awards to the AwardInterface. A failed draw stops the marker
 * and hands on one award whose id is -1. The host binds the views after inflating market_luck_view.
 */
public class LuckyView extends FrameLayout {
    /** One step of the running marker. */
    static final int MSG_STEP = 1;
    /** Delay between two steps while the reply is out, in ms. */
    static final int STEP_DELAY = 80;
    /** Steps taken, once the reply is in, before the marker may stop. */
    static final int STOP_STEPS = 8;

    public Context context;
    public int[] itemIds = {R.id.luck_item_0, R.id.luck_item_1, R.id.luck_item_2, R.id.luck_item_3,
            R.id.luck_item_4, R.id.luck_item_5, R.id.luck_item_6, R.id.luck_item_7};
    public LuckItemView[] luckItems;
    public TextView drawOneView;
    public TextView drawOneCornerView;
    public TextView drawTenView;
    public TextView drawTenCornerView;
    public LowMemImageView luckBgView;
    public AnimationDrawable luckAnimation;

    public int oneDrawCount;
    public int oneDrawPrice;
    public int tenDrawCount;
    public int tenDrawPrice;
    public String actId;

    private ArrayList<LotteryInfoMessage.Prize> prizeList = new ArrayList<>();
    private AwardInterface awardInterface;
    private DrawClickListener drawClickListener;
    private boolean drawOneEnable;
    private boolean drawTenEnable;

    /** Slot the marker is on, -1 before the first draw. */
    int currentIndex = -1;
    /** Whether the marker is running. */
    boolean drawing;
    /** Slot to stop on once the reply is in, -1 while it is out. */
    int targetIndex = -1;
    /** Steps left after the reply before the marker may stop on targetIndex. */
    int stepsLeft;
    ArrayList<AwardInfo> pendingAwards;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STEP) {
                step();
            }
        }
    };

    public LuckyView(Context context) {
        this(context, null);
    }

    public LuckyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setAwardInteface(AwardInterface awardInterface) {
        this.awardInterface = awardInterface;
    }

    public void setDrawClickListener(DrawClickListener drawClickListener) {
        this.drawClickListener = drawClickListener;
    }

    /** Puts each prize on its slot, in wheel order; slots past the list are left empty. */
    public void setPrizeList(ArrayList<LotteryInfoMessage.Prize> list) {
        prizeList = list == null ? new ArrayList<LotteryInfoMessage.Prize>() : list;
        if (luckItems == null) {
            return;
        }
        for (int i = 0; i < luckItems.length; i++) {
            LuckItemView item = luckItems[i];
            if (item == null) {
                continue;
            }
            LotteryInfoMessage.Prize prize = i < prizeList.size() ? prizeList.get(i) : null;
            if (item.nameView != null) {
                item.nameView.setText(prize == null || prize.name == null ? "" : prize.name);
            }
            if (item.iconView != null && prize != null && prize.icon != null && prize.icon.length() > 0) {
                item.iconView.displayImage(prize.icon, 0);
            }
        }
    }

    public void setDrawOneEnable(boolean enable) {
        drawOneEnable = enable;
        if (drawOneView != null) {
            drawOneView.setEnabled(enable && !drawing);
            drawOneView.setAlpha(enable ? 1f : 0.5f);
        }
    }

    public void setDrawTenEnable(boolean enable) {
        drawTenEnable = enable;
        if (drawTenView != null) {
            drawTenView.setEnabled(enable && !drawing);
            drawTenView.setAlpha(enable ? 1f : 0.5f);
        }
    }

    /** A draw button was tapped: count is its number of turns. Ignored while a draw runs. */
    void onDrawClick(int count) {
        if (drawing || drawClickListener == null) {
            return;
        }
        drawing = true;
        targetIndex = -1;
        pendingAwards = null;
        setDrawOneEnable(drawOneEnable);
        setDrawTenEnable(drawTenEnable);
        handler.sendEmptyMessageDelayed(MSG_STEP, STEP_DELAY);
        drawClickListener.onDrawClick(count, new WheelDrawListener());
    }

    /** The slot of the prize the award names, by the award's id; the first slot when none matches. */
    int indexOfAward(AwardInfo award) {
        for (int i = 0; i < prizeList.size() && i < itemIds.length; i++) {
            if (String.valueOf(prizeList.get(i).id).equals(award.awardId)) {
                return i;
            }
        }
        return 0;
    }

    void step() {
        if (!drawing) {
            return;
        }
        int count = luckItems == null ? itemIds.length : luckItems.length;
        showChosen((currentIndex + 1) % count);
        if (targetIndex >= 0) {
            if (stepsLeft > 0) {
                stepsLeft--;
            } else if (currentIndex == targetIndex) {
                finishDraw(pendingAwards);
                return;
            }
        }
        handler.sendEmptyMessageDelayed(MSG_STEP, targetIndex >= 0 ? STEP_DELAY * 2 : STEP_DELAY);
    }

    void showChosen(int index) {
        currentIndex = index;
        if (luckItems == null) {
            return;
        }
        for (int i = 0; i < luckItems.length; i++) {
            if (luckItems[i] != null && luckItems[i].chosenView != null) {
                luckItems[i].chosenView.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
    }

    void finishDraw(ArrayList<AwardInfo> awards) {
        handler.removeMessages(MSG_STEP);
        drawing = false;
        targetIndex = -1;
        pendingAwards = null;
        setDrawOneEnable(drawOneEnable);
        setDrawTenEnable(drawTenEnable);
        if (awardInterface != null) {
            awardInterface.onAward(awards);
        }
    }

    /** What the host tells the wheel about the draw it asked for. */
    class WheelDrawListener implements DoDrawListener {
        @Override
        public void onCoinChanged(int coins) {
            setDrawOneEnable(coins >= oneDrawPrice);
            setDrawTenEnable(coins >= tenDrawPrice);
        }

        @Override
        public void onDrawResult(ArrayList<AwardInfo> awards) {
            if (!drawing) {
                return;
            }
            if (awards == null || awards.isEmpty()) {
                onDrawFailed();
                return;
            }
            pendingAwards = awards;
            stepsLeft = STOP_STEPS;
            targetIndex = indexOfAward(awards.get(0));
        }

        @Override
        public void onDrawFailed() {
            if (!drawing) {
                return;
            }
            AwardInfo failed = new AwardInfo();
            failed.id = -1;
            ArrayList<AwardInfo> list = new ArrayList<>();
            list.add(failed);
            finishDraw(list);
        }
    }

    /** The views of one prize slot. */
    public static class LuckItemView {
        public LowMemImageView bgView;
        public LowMemImageView iconView;
        public LowMemImageView chosenView;
        public TextView nameView;
    }

    /** One prize a draw gave; id -1 marks a draw that failed. */
    public static class AwardInfo {
        public int id;
        public String awardId;
        public String name;
        public String img;
        public int price;
        public int type;
        public int value;
    }

    /** Gets the awards of a draw once the wheel has stopped. */
    public interface AwardInterface {
        void onAward(ArrayList<AwardInfo> awards);
    }

    /** Asked to draw count turns; answers through the listener. */
    public interface DrawClickListener {
        void onDrawClick(int count, DoDrawListener listener);
    }

    /** The reply to a draw: the balance after it, its awards, or its failure. */
    public interface DoDrawListener {
        void onCoinChanged(int coins);

        void onDrawResult(ArrayList<AwardInfo> awards);

        void onDrawFailed();
    }

    /** The one-draw button: a draw of the wheel's oneDrawCount turns. */
    public static final class OneDrawClickListener implements View.OnClickListener {
        final LuckyView luckyView;

        public OneDrawClickListener(LuckyView luckyView) {
            this.luckyView = luckyView;
        }

        @Override
        public final void onClick(View view) {
            luckyView.onDrawClick(luckyView.oneDrawCount);
        }
    }

    /** The ten-draw button: a draw of the wheel's tenDrawCount turns. */
    public static final class TenDrawClickListener implements View.OnClickListener {
        final LuckyView luckyView;

        public TenDrawClickListener(LuckyView luckyView) {
            this.luckyView = luckyView;
        }

        @Override
        public final void onClick(View view) {
            luckyView.onDrawClick(luckyView.tenDrawCount);
        }
    }
}
