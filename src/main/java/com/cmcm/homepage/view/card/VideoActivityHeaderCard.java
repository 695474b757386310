/*
 * Builds a full-width header card for a video activity page: a description text over a background
 * image whose height follows the text. bindViewHolder reads the card at the given position from
 * HomePageDataMgr, takes its extra JSONObject, sets the HTML "desc" text and posts a task that
 * runs after the text is laid out. That task sizes the image and the item from the measured text
 * height. It then loads the "background" image and, whether that loads or falls back to a default
 * banner, posts cardListener event 8 with the card data. The holder stores itself as the item
 * view's tag, and bindViewHolder reads it back from there.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.ServerFrescoImage;

import org.json.JSONObject;

public class VideoActivityHeaderCard extends BaseCard {

    /**
     * Last bound item view; it is overwritten on every bind, so it refers only to the most
     * recently bound row.
     */
    public View itemView;
    /**
     * Space left under maxHeight after the text, computed in the posted layout task; a negative
     * value means the text overflows its budget.
     */
    int remainingHeight = 0;
    private Context context;

    /**
     * Returns no view; this card is built only through onCreateViewHolder2.
     */
    @Override
    public final View createView(int i, View view, String str, Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String key) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_short_act_header, parent, false);
        // Tags the row with this card under card_id; the holder constructor then stores itself
        // under the plain tag, which bindViewHolder casts back.
        itemView.setTag(com.cmcm.live.R.id.card_id, this);
        return new VideoActivityHeaderCardHolder(itemView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, final String key) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Positions outside the current HOME_PAGE list for this key are ignored, e.g. a list of
        // size 3 accepts only positions 0 to 2.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).size();
        if (position < 0 || position > size - 1) {
            return;
        }
        final CardDataBO cardInfo;
        cardInfo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);
        this.itemView = holder.itemView;
        final View itemView = holder.itemView;
        // The cast requires a StaggeredGridLayoutManager parent; full span lets the header cross
        // every column.
        StaggeredGridLayoutManager.LayoutParams.class.cast(itemView.getLayoutParams()).setFullSpan(true);

        this.data = cardInfo;
        this.context = context;
        final VideoActivityHeaderCardHolder tag = ((VideoActivityHeaderCardHolder) itemView.getTag());

        // When extra is null nothing below runs, so the text and image keep their previous
        // content.
        final JSONObject obj = (JSONObject) cardInfo.extra;
        // Text budget is two thirds of the screen minus 170dp kept for the area under the text,
        // e.g. a 1920px screen at 3x density gives 1280 - 510 = 770px.
        final int maxHeight = DimenUtils.getScreenHeight() * 2 / 3 - DimenUtils.dpToPx(170);
        if (obj != null) {
            tag.headerText.setText(Html.fromHtml(obj.optString("desc")));
            // Posting defers the measurement until the new text has been laid out; reading
            // getHeight right away would give the height before the new text.
            tag.headerText.post(new Runnable() {
                @Override
                public void run() {
                    remainingHeight = maxHeight - tag.headerText.getHeight();
                    // Overflow case: the image and the item are both fixed at two thirds of the
                    // screen height and the text is cut at the budget, e.g. 900px of text against
                    // 770px gives -130.
                    if (remainingHeight < 0) {
                        ViewGroup.LayoutParams params = tag.headerImage.getLayoutParams();
                        params.width = DimenUtils.getScreenWidth();
                        params.height = DimenUtils.getScreenHeight() * 2 / 3;
                        tag.headerImage.setLayoutParams(params);

                        StaggeredGridLayoutManager.LayoutParams itemParams = StaggeredGridLayoutManager.LayoutParams.class.cast(itemView.getLayoutParams());
                        itemParams.width = DimenUtils.getScreenWidth();
                        itemParams.height = DimenUtils.getScreenHeight() * 2 / 3;
                        itemView.setLayoutParams(itemParams);

                        // Clamping runs only while maxLines is still unlimited, so a view that was
                        // already clamped keeps its earlier line limit on later binds.
                        if (tag.headerText.getMaxLines() == Integer.MAX_VALUE) {
                            for (int i = 0; i < tag.headerText.getLineCount(); i++) {
                                Rect bounds = new Rect();
                                tag.headerText.getLineBounds(i, bounds);
                                if (bounds.bottom > maxHeight) {
                                    tag.headerText.setMaxLines(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        // Text fits: the image height is the text height plus the same 170dp, e.g.
                        // 400px of text at 3x density gives 910px.
                        ViewGroup.LayoutParams params = tag.headerImage.getLayoutParams();
                        params.width = DimenUtils.getScreenWidth();
                        params.height = tag.headerText.getHeight() + DimenUtils.dpToPx(170);
                        tag.headerImage.setLayoutParams(params);
                    }
                    // The load starts only after sizing, so the bitmap or the fallback lands in an
                    // already-sized image view.
                    Commons.loadImage(obj.optString("background"), new ImageUtils.LoadImageCallback() {
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A load failure falls back to the bundled default banner, chosen by
                            // tag name.
                            tag.headerImage.setVisibility(View.VISIBLE);
                            tag.headerImage.displayImageByTag("activity_default_banner.webp");
                            // Event 8 is posted on the failure, null-bitmap and success paths
                            // alike, so the listener is told once the image view has its new
                            // content.
                            tag.headerImage.post(new Runnable() {
                                public void run() {
                                    if (cardListener != null) {
                                        cardListener.onCardEvent((byte) 8, data, data.type);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                tag.headerImage.setImageBitmap(bitmap);
                                tag.headerImage.post(new Runnable() {
                                    public void run() {
                                        if (cardListener != null) {
                                            cardListener.onCardEvent((byte) 8, data, data.type);
                                        }
                                    }
                                });
                            } else {
                                // A completed load with a null bitmap is handled the same way as a
                                // failure.
                                tag.headerImage.setVisibility(View.VISIBLE);
                                tag.headerImage.displayImageByTag("activity_default_banner.webp");
                                tag.headerImage.post(new Runnable() {
                                    public void run() {
                                        if (cardListener != null) {
                                            cardListener.onCardEvent((byte) 8, data, data.type);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Holds the header image and text; its constructor stores itself as the item view's tag, which
     * bindViewHolder casts back.
     */
    public static class VideoActivityHeaderCardHolder extends RecyclerView.ViewHolder {
        final ServerFrescoImage headerImage;
        final TextView headerText;

        public VideoActivityHeaderCardHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.short_header_img);
            headerText = itemView.findViewById(R.id.short_header_txt);
            itemView.setTag(this);
        }
    }
}
