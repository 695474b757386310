/*
 * Each of 10000 positions is mapped to a page by position modulo PAGE_COUNT, and each page gets a
 * holder type: the radar for page 1, a titled text list for pages 2 to 7, and the grade image for
 * pages 0 and 8. The host sets bean, grade and the two radar listeners as public fields. Every
 * bind reads them afresh, so a change shows on a holder only when it is next bound. The radar
 * points and the score pages read the same six values through ratio() and docs(), indexed 0 to 5
 * in NAMES order.
 */
package com.cmcm.cmlive.activity.uplivend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.uplivend.bean.NewUpLiveEndBean;
import com.cmcm.cmlive.activity.uplivend.widget.RadarData;
import com.cmcm.cmlive.activity.uplivend.widget.RadarView;
import com.cmcm.livesdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result pages of an ended live, endless both ways (a page is its position modulo 9): the
 * overview radar of six scores (page 1), each score with what the server says about it (pages 2
 * to 7), and the live's grade (pages 8 and 0). A score's label on the radar leads to its page.
 */
public class NewUpLiveEndAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Period of the page cycle: getItemViewType and onBindViewHolder both take the position modulo
     * this value, so changing it changes which positions are radar, score or grade pages; for
     * example, position 19 gives page 1, the radar.
     */
    public static final int PAGE_COUNT = 9;
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder; each creates
     * exactly one holder class.
     */
    private static final int TYPE_RADAR = 0;
    private static final int TYPE_LIST = 1;
    private static final int TYPE_IMAGE = 2;
    /** The radar's label ids, in the order of the score pages 2 to 7. */
    private static final int[] LABEL_IDS = {4096, 4101, 4100, 4099, 4098, 4097};
    /**
     * Score names in order 0 to 5; index i here must match LABEL_IDS[i] and the cases of ratio(i)
     * and docs(i), so all of them are reordered together.
     */
    private static final String[] NAMES = {"Gold", "Length", "Content", "Cover", "Messages", "Followers"};

    /**
     * May be null: ratio() then gives 0 and docs() gives null, which DocAdapter turns into an
     * empty list, and the radar is given no new data.
     */
    public NewUpLiveEndBean bean;
    /** The live's grade (S, A+, A, B+, B, C). */
    public String grade = "";
    /**
     * Handed to the radar on every bind, so replacing either takes effect when a radar holder is
     * next bound.
     */
    public RadarView.OnRadarAnimationEnd animationEndListener;
    public RadarView.OnRadarTextClickListener textClickListener;

    static final class RadarHolder extends RecyclerView.ViewHolder {
        final RadarView radarView;

        RadarHolder(View itemView) {
            super(itemView);
            radarView = (RadarView) itemView.findViewById(R.id.new_uplive_end_radar);
        }
    }

    static final class ListHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final RecyclerView listView;

        ListHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.new_uplive_end_list_title);
            listView = (RecyclerView) itemView.findViewById(R.id.new_uplive_end_list);
            // The layout manager and spacing decoration are attached once, when the holder is
            // created, so rebinding a recycled holder does not add the decoration again.
            listView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            listView.addItemDecoration(new ItemSpacingDecoration(this));
        }
    }

    static final class ImageHolder extends RecyclerView.ViewHolder {
        final TextView gradeView;
        final View imageView;
        final View placeholderView;

        ImageHolder(View itemView) {
            super(itemView);
            gradeView = (TextView) itemView.findViewById(R.id.new_uplive_end_grade);
            imageView = itemView.findViewById(R.id.new_uplive_end_image);
            placeholderView = itemView.findViewById(R.id.new_uplive_end_placeholder);
        }
    }

    /** One line of a score's page. */
    static final class DocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> docs;

        DocAdapter(List<String> docs) {
            // Null docs become an empty list, so getItemCount returns 0 instead of failing.
            this.docs = docs == null ? Collections.<String>emptyList() : docs;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each line is a white TextView built in code, and the anonymous subclass is needed
            // because RecyclerView.ViewHolder is abstract.
            TextView text = new TextView(parent.getContext());
            text.setTextColor(0xFFFFFFFF);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(docs.get(position));
        }

        @Override
        public int getItemCount() {
            return docs.size();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count; each page recurs every 9 positions, so positions 1, 10 and 19 are all the
        // radar, and since 10000 is 1111 times 9 plus 1, the last position, 9999, is page 0.
        return 10000;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 23 gives page 5, which lies within 2 to 7, so it gets TYPE_LIST and
        // shows score 3, Cover.
        int page = position % PAGE_COUNT;
        if (page == 1) {
            return TYPE_RADAR;
        }
        // Pages 0 and 8 fall through to the grade image.
        return page >= 2 && page <= 7 ? TYPE_LIST : TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_RADAR) {
            return new RadarHolder(inflater.inflate(R.layout.item_new_uplive_end_radar, parent, false));
        }
        if (viewType == TYPE_LIST) {
            return new ListHolder(inflater.inflate(R.layout.item_new_uplive_end_list, parent, false));
        }
        return new ImageHolder(inflater.inflate(R.layout.item_new_uplive_end_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int page = position % PAGE_COUNT;
        // Branches on the holder's class, not on the view type; this matches only because each
        // view type creates one holder class.
        if (holder instanceof RadarHolder) {
            RadarView radar = ((RadarHolder) holder).radarView;
            radar.setOnRadarTextClickListener(textClickListener);
            radar.setOnRadarAnimationEnd(animationEndListener);
            // Without a bean, setDataList is skipped, so the radar keeps whatever data it held
            // before.
            if (bean != null) {
                radar.setDataList(radarData());
            }
        } else if (holder instanceof ListHolder) {
            ListHolder list = (ListHolder) holder;
            // Pages 2 to 7 map to scores 0 to 5; for example, page 2 gives score 0, with a title
            // such as "Gold 37 %" when goldRatio is 37.
            int score = page - 2;
            list.titleView.setText(NAMES[score] + " " + ratio(score) + "%");
            // A new DocAdapter on each bind replaces the inner list's lines entirely.
            list.listView.setAdapter(new DocAdapter(docs(score)));
        } else if (holder instanceof ImageHolder) {
            ImageHolder image = (ImageHolder) holder;
            image.gradeView.setText(grade);
            // The image is always hidden and the placeholder shown here; only the grade text
            // changes.
            image.imageView.setVisibility(View.GONE);
            image.placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one point per LABEL_IDS entry (six), each with its name, ratio as a percent value,
     * label id and index.
     */
    private List<RadarData> radarData() {
        List<RadarData> data = new ArrayList<>();
        for (int i = 0; i < LABEL_IDS.length; i++) {
            RadarData.Builder builder = new RadarData.Builder();
            builder.name = NAMES[i];
            builder.value = ratio(i);
            builder.unit = "%";
            builder.id = LABEL_IDS[i];
            builder.index = i;
            data.add(builder.build());
        }
        return data;
    }

    /** The score's share of hosts it beats, in percent. */
    private int ratio(int score) {
        // Without a bean every score reads 0, so the score page titles show 0 %.
        if (bean == null) {
            return 0;
        }
        switch (score) {
            case 0:
                return bean.goldRatio;
            case 1:
                return bean.lengthRatio;
            case 2:
                return bean.contentAttractionRatio;
            case 3:
                return bean.coverAttractionRatio;
            case 4:
                return bean.messagesRatio;
            // The default branch serves score 5 and any other index, returning the follower ratio.
            default:
                return bean.addFollowerRatio;
        }
    }

    private List<String> docs(int score) {
        // A null here reaches DocAdapter, which shows no lines.
        if (bean == null) {
            return null;
        }
        switch (score) {
            case 0:
                return bean.goldDoc;
            case 1:
                return bean.lengthDoc;
            case 2:
                return bean.contentAttractionDoc;
            case 3:
                return bean.coverAttractionDoc;
            case 4:
                return bean.messagesDoc;
            default:
                return bean.addFollowerDoc;
        }
    }
}
