/*
 * Puts a row whose extra is a WorldLastRankBean with 65 s to go into the data manager's "world"
 * list, creates the last-rank card through CardFactory and binds it to position 0 of that list, so
 * the card reads that row. A listener keeps the value of each card event from source 35. The
 * paused main looper is then advanced in fake time: after 10 s the card reads 00 and 55 and
 * nothing has ended; after 60 s more the 65 s are past, the seconds read 00 and exactly one end
 * event arrived, carrying the same bean.
 */
package com.cmcm.user.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.live.R;
import com.cmcm.user.World.bean.WorldLastRankBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The world page's last-rank card counts its rank's time down on the shared CustomTimer, whose
 * CountDownForwarder hands each second and the end to the card: the time shows, and at the end the
 * card asks its page to reload the country (event 35).
 */
@RunWith(RobolectricTestRunner.class)
public class WorldLastRankCountDownTest {
    @Test
    public void theCardShowsTheTimeLeftAndAsksForAReloadAtTheEnd() {
        WorldLastRankBean rank = new WorldLastRankBean();
        // 65 000 ms is 1 min 5 s; after 10 s, 55 s remain, shown as minute 00 and second 55.
        rank.countdown = 65_000L;
        rank.rankList = new ArrayList<>();
        CardDataBO row = new CardDataBO();
        row.extra = rank;
        // Bound at position 0 with the key "world", the card reads this row.
        HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "world").add(row);

        final List<Object> ended = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseCard card = CardFactory.createCard(BaseCard.CardType.CARD_WORLD_LAST_RANK);
        card.setCardListener(new OnCardListener() {
            @Override
            public void onCardUpdate(int pageType, CardDataBO data) {
            }

            @Override
            public void onCardEvent(byte fromSource, Object value, int cardType) {
                // Only source 35 is kept, so other events the card may send don't change the
                // count.
                if (fromSource == 35) {
                    ended.add(value);
                }
            }
        });
        RecyclerView.ViewHolder holder = card.onCreateViewHolder2(new FrameLayout(activity), activity, "world");
        card.bindViewHolder(holder, 0, activity, "world");
        TextView minutes = holder.itemView.findViewById(R.id.last_rank_minute);
        TextView seconds = holder.itemView.findViewById(R.id.last_rank_sec);

        // idleFor moves the looper's clock, so the countdown's callbacks run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00", minutes.getText().toString());
        assertEquals("55", seconds.getText().toString());
        assertEquals(0, ended.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("00", seconds.getText().toString());
        assertEquals(1, ended.size());
        // The end event's value is the very bean put in the row, not a copy.
        assertSame(rank, ended.get(0));
    }
}
