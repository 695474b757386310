/*
 * One tappable entry of a feature-tag row. The constructor inflates an image and a description and
 * registers the view as its own click listener. A caller sets the public tagBo, and onClick maps
 * tagBo.type to a destination screen or event plus a category report.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.PlaygroundActivity;
import com.cmcm.homepage.bo.FeatureTagBo;
import com.cmcm.homepage.view.card.activity.GenderVideoListActivity;
import com.cmcm.homepage.view.card.activity.TalentVideoListActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.record.game.GameVideoListActivity;
import com.cmcm.user.QuizbizIconClickEvent;
import com.cmcm.user.VideoShortActivity;
import com.cmcm.user.WorldLiveActivity;
import com.cmcm.user.global.view.GlobalListNewActivity;
import com.cmcm.view.FrescoImageWarpper;

import de.greenrobot.event.EventBus;

/**
 * 功能分类的一项。
 */
public class FeatureTagItemView extends LinearLayout implements View.OnClickListener {
    public FrescoImageWarpper tagImage;
    public TextView tagDesc;
    private Context context;
    public FeatureTagBo tagBo;
    /**
     * Stamped just before dispatching in onClick and handed to Commons.isExpired on the next tap.
     */
    protected long lastClickTime = 0;//点击时间

    public FeatureTagItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_feature_tag_item, this);
        tagImage = findViewById(R.id.tag_img);
        tagDesc = findViewById(R.id.tag_desc);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Nothing happens until a caller assigns tagBo. A tap is also dropped when
        // Commons.isExpired reports true for the previous click time.
        if (tagBo == null||Commons.isExpired(lastClickTime)) {
            return;
        }
        // Recorded before the switch, so even unmatched types update the click time.
        lastClickTime=System.currentTimeMillis();
        switch (tagBo.type) {
            case 1:
                VideoShortActivity.launchWithStartPage(context);
                PostALGDataUtil.reportCategoryClick(16);
                break;
            case 2:
                GlobalListNewActivity.launch(context, System.currentTimeMillis());
                PostALGDataUtil.reportCategoryClick(143);
                break;
            case 3:
                GameVideoListActivity.start(context, 5, (byte) 1);
                PostALGDataUtil.reportCategoryClick(12);
                break;
            case 4:
                TalentVideoListActivity.startFromPage(context);
                PostALGDataUtil.reportCategoryClick(13);
                break;
            case 5:
                // Types 5 and 6 open the same screen and differ only in the number passed (25
                // versus 26) and the category reported.
                GenderVideoListActivity.startAtFirstPage(context, 25);
                PostALGDataUtil.reportCategoryClick(15);
                break;
            case 6:
                GenderVideoListActivity.startAtFirstPage(context, 26);
                PostALGDataUtil.reportCategoryClick(14);
                break;
            case 7:
                PlaygroundActivity.launchAtRank(context);
                PostALGDataUtil.reportCategoryClick(147);
                break;
            // Type 9 posts a QuizbizIconClickEvent on the default EventBus instead of starting a
            // screen, and neither type 9 nor type 12 reports a category click.
            case 9:
                EventBus.getDefault().post(new QuizbizIconClickEvent());
                break;
            case 12:
                WorldLiveActivity.start(context);
                break;
            // Types 8, 10, 11 and any other value fall through here and do nothing beyond the time
            // stamp.
            default:
                break;
        }
    }
}
