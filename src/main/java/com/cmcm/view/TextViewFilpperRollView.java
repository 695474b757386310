/*
 * Fills a ViewFlipper with one announcement row per AnnounceInfo and cycles through the rows. The
 * constructor sets the in and out animations and a 12000 ms interval. startFlip rebuilds the rows,
 * shows the flipper and starts flipping. A null or empty list goes to stopFlip instead, which
 * stops and hides the flipper.
 */
package com.cmcm.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.market.fragment.AnnounceInfo;
import com.cmcm.util.UserUtils;

import java.util.ArrayList;

/**
 * Carousel playing view
 *
 */

public class TextViewFilpperRollView {
    private ViewFlipper announceRoot;

    public TextViewFilpperRollView(ViewFlipper announceRoot){
        this.announceRoot = announceRoot;
        this.announceRoot.setInAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_in);
        this.announceRoot.setOutAnimation(ApplicationDelegate.getContext(), R.anim.voice_vote_out);
        announceRoot.setFlipInterval(12000);

    }

    /**
     * time is in milliseconds, as setFlipInterval expects, and replaces the 12000 ms set by the
     * constructor.
     */
    public void setFlipTime(int time){
        announceRoot.setFlipInterval(time);
    }

    public void startFlip(ArrayList<AnnounceInfo> infos) {
        if (infos != null && !infos.isEmpty() && announceRoot != null) {
            // Rows from an earlier call are cleared first, so only the new set is shown.
            announceRoot.removeAllViews();
            for (final AnnounceInfo info : infos) {
                LayoutInflater inflater = LayoutInflater.from(ApplicationDelegate.getContext());
                // With a null root, the layout_ attributes of the row's root element are not
                // applied, and addView gives the row default layout parameters.
                View announceLayout = inflater.inflate(R.layout.market_luck_announce_view, null);
                TextView name = (TextView) announceLayout.findViewById(R.id.name);
                TextView content = (TextView) announceLayout.findViewById(R.id.content);

                SpannableStringBuilder builder = new  SpannableStringBuilder();
                // The name is led by two non-breaking spaces: the span below replaces the first
                // with the level badge, and the second keeps a gap between badge and name.
                builder.append("\u00a0\u00a0");
                builder.append(info.name);
                ImageSpan imageSpan = new ImageSpan(ApplicationDelegate.getContext()
                        .getApplicationContext(),
                        UserUtils.createBadgeBitmap(info.level), ImageSpan.ALIGN_BOTTOM);
                // The span covers only index 0, the first space. INCLUSIVE_EXCLUSIVE means text
                // inserted at its start would join the span.
                builder.setSpan(imageSpan, 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                name.setText(builder);
                content.setText(info.title+" "+info.content);

                announceRoot
                        .addView(announceLayout);
            }
            // The flipper is made visible again here because stopFlip sets it to GONE.
            announceRoot.setVisibility(View.VISIBLE);
            announceRoot.startFlipping();
        } else {
            stopFlip();
        }
    }

    public void stopFlip() {

            if(announceRoot!=null){
            announceRoot.stopFlipping();
            announceRoot.setVisibility(View.GONE);
        }
    }
}
