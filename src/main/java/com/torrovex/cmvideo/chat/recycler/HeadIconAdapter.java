/*
 * Keeps the chat head list as a LinkedList of HeadIcons sorted by descending score and binds each
 * one to a head view with a contribution label. addIcon and removeIcon change the list and send
 * item-level notifications, using findInsertPosition's binary search to keep the order. The top
 * three rows with a positive score get crown styling, and refreshTopIcons rebinds them when they
 * may have shifted. scrollListener reads the visible range and scroll state from a
 * CustomRecyclerView, and until the user drags it keeps the list at the top. IconCallback answers
 * per-uid questions about mute, reject, state and extra.
 */
package com.torrovex.cmvideo.chat.recycler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.LogUtils;

import java.util.LinkedList;

public class HeadIconAdapter extends RecyclerView.Adapter {
    public LinkedList<HeadIcon> icons;

    private Context context;
    private boolean scrolling;
    private int firstVisible;
    private int lastVisible;
    private boolean userScrolled = false;

    public IconCallback callback;

    @Override
    public long getItemId(int position) {
        // The id comes from HeadIcon.hashCode, which is the uid's hash, so with stable ids on, a
        // row keeps its id while it moves in the list.
        return icons.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadIconViewHolder viewHolder = (HeadIconViewHolder) holder;
        new StringBuilder("onBindViewHolder uid =  ").append(icons.get(position).uid);
        LogUtils.log();
        if (viewHolder != null) {
            viewHolder.levelHead.setTag(icons.get(position));
            final HeadIcon item = icons.get(position);

            if (!TextUtils.isEmpty(item.uid) && callback != null && callback.isMuted(item.uid)) {
                // A muted user's row collapses to zero width but stays in the list, so positions
                // and the sort order are unchanged.
                viewHolder.itemView.getLayoutParams().width = 0;
            } else {
                // The width is set on every bind because a reused holder may still carry zero
                // width from a muted user.
                viewHolder.itemView.getLayoutParams().width = DimenUtils.dpToPx(40.5f);
            }


            viewHolder.levelHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            viewHolder.levelHead.displayHead(item.avatarUrl, R.drawable.default_icon, true, "");
            // A crown needs both a top-three position and a positive score, so position 1 with
            // score 0 gets normal styling.
            boolean hasTop3Crown = position < 3 && icons.get(position) != null && icons.get(position).score > 0;
            if (hasTop3Crown) {
                viewHolder.topIcon.setVisibility(View.VISIBLE);

                switch (position) {
                case 0:
                    viewHolder.contribution.setBackgroundResource(R.drawable.chat_icon_top1_bg);
                    viewHolder.topIcon.displayImage(R.drawable.live_room_person_top1);
                    viewHolder.levelHead.setTopRank(0);
                    break;
                case 1:
                    viewHolder.contribution.setBackgroundResource(R.drawable.chat_icon_top2_bg);
                    viewHolder.topIcon.displayImage(R.drawable.live_room_person_top2);
                    viewHolder.levelHead.setTopRank(1);
                    break;
                case 2:
                    viewHolder.contribution.setBackgroundResource(R.drawable.chat_icon_top3_bg);
                    viewHolder.levelHead.setTopRank(2);
                    viewHolder.topIcon.displayImage(R.drawable.live_room_person_top3);
                    break;
                default:
                    break;
                }

                // Crowned rows get an empty extra for the badge, while other rows pass the item's
                // extra.
                viewHolder.levelHead.setLevelBadge(4501, "");
            } else {
                viewHolder.topIcon.setVisibility(View.GONE);
                viewHolder.contribution.setBackgroundResource(R.drawable.chat_icon_normal_bg);
                viewHolder.levelHead.setLevelBadge(4501, item.extra);
                // -1 clears any rank left on a reused view.
                viewHolder.levelHead.setTopRank(-1);
            }

            final int score = item.score;
            if (score <= 0) {
                viewHolder.contribution.setVisibility(View.GONE);
            } else {
                viewHolder.contribution.setVisibility(View.VISIBLE);
                String text;
                // Rounding is upward to one decimal: 1234 gives ceil(12.34)/10 = 1.3, "1.3K", and
                // 999999 gives ceil(9999.99)/10, "1000.0K". String.format uses the default locale,
                // so the decimal mark may be a comma.
                if (score >= 1000000) {
                    text = String.format("%.1fM", Math.ceil(score / 100000.0d) / 10.0d);
                } else if (score >= 1000) {
                    text = String.format("%.1fK", Math.ceil(score / 100.0d) / 10.0d);
                } else {
                    text = String.valueOf(score);
                }
                viewHolder.contribution.setText(text);
            }

            return;
        }
    }

    public HeadIconAdapter(Context context) {
        this.context = context;
        handler = HandlerUtils.getHandler(context);
        icons = new LinkedList<HeadIcon>();
        // Stable ids have to be enabled before any observer is registered, which is why it happens
        // in the constructor.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return icons != null ? icons.size() : 0;
    }

    /**
     * Field initializers run before the constructor body, so this null does not undo the handler
     * set in the constructor.
     */
    private Handler handler = null;

    public final void addIcon(HeadIcon icon, boolean isMine, boolean isFromMsg) {
        LogUtils.log();
        final int size = icons.size();

        // Once the list holds more than 181 entries, only icons with both score and rank of at
        // least 3 get past this point.
        if (!(icon.score >= 3 && icon.rank >= 3) && size > 180) {
            return;
        }

        // indexOf matches by uid through HeadIcon.equals.
        int index = icons.indexOf(icon);
        // A known uid is replaced in place, or moved to its sorted position when its score changed.
        if (index != -1) {
            if (icons.get(index).score == icon.score) {
                icons.set(index, icon);
            } else {
                icons.remove(index);
                icons.add(findInsertPosition(icon), icon);
            }
            // The whole list is refreshed because the entry may have changed position.
            notifyDataSetChanged();
            return;
        }

        // Only icons that come from messages are checked against the callback; a nonzero reject
        // reason drops them, and otherwise state and extra are taken from it.
        if (callback != null && isFromMsg) {
            if (callback.getRejectReason(icon.uid) != 0) {
                return;
            }
            icon.state = callback.getUserState(icon.uid);
            icon.extra = callback.getUserExtra(icon.uid);
        }

        // Zero-score icons are limited to 200 entries in all.
        if (icon.score == 0) {
            if (size >= 200) {
                return;
            }

            int position = size;
            // Because the list is sorted in descending order, a last entry with a positive score
            // means there are no zero-score entries yet, so appending is correct; otherwise the
            // search places the icon within the zero-score block.
            if (!icon.isVisible()) {
                icons.addLast(icon);
            } else if (icons.size() > 0 && icons.getLast().score > 0) {
                icons.addLast(icon);
            } else {
                position = findInsertPosition(icon);
                icons.add(position, icon);
            }
            // The append paths leave position equal to the old size, which is the index the new
            // item took.
            notifyItemInserted(position);
        } else {
            int i = findInsertPosition(icon);
            LogUtils.log();
            // When the list is full and the search returns size, the icon would rank last, so it
            // is not added, but refreshTopIcons still runs.
            if (size < 200) {
                icons.add(i, icon);
                notifyItemInserted(i);
            } else if (i < size) {
                // list is full: drop the last item to make room
                icons.remove(size - 1);
                notifyItemRemoved(size - 1);
                icons.add(i, icon);
                notifyItemInserted(i);
            }
            // Adding near the top shifts the crowned rows, so they are rebound.
            refreshTopIcons(i);
            //new icon item inserted to top
            if (!isMine && i == 0 && recyclerView != null && icon.visibleFlag != null && !icon.visibleFlag.equals("1")) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    // binary search in the list ordered by descending score
    public final int findInsertPosition(HeadIcon item) {
        // Example: scores [9,5,5,2] with a new score of 5 give position 3, because equal scores
        // step left rightward, so ties keep arrival order. With [4,0,0] all visible, a visible
        // zero stops at index 1, whose previous score differs.
        int left = 0;
        if (icons != null && icons.size() > 0) {
            int right = icons.size() - 1;
            while (left <= right) {
                int index = left + (right - left) / 2;
                if (item.score <= icons.get(index).score) {
                    // invisible users with score 0 go after the visible ones
                    if (item.score < icons.get(index).score || item.score != 0
                            || icons.get(index).isVisible() && !item.isVisible()) {
                        left = index + 1;
                        continue;
                    }
                    // For a zero-score icon, these returns stop at the first zero entry in the
                    // range it may take, so new visible zeros go ahead of older ones.
                    if (index == 0) {
                        return index;
                    }
                    if (index > 0 && icons.get(index - 1).score != item.score) {
                        return index;
                    }
                }
                right = index - 1;
            }
        }
        // Ends as the first index whose entry belongs after the item; an empty or null list gives
        // 0.
        return left;
    }

    public final void removeIcon(String uid) {
        // Only the uid matters for the lookup, since equals compares uid alone.
        HeadIcon icon = new HeadIcon(uid, null, null, null, 2, 0);
        int index = icons.indexOf(icon);
        // remove(Object) takes out the first entry with this uid, which is the same one indexOf
        // found.
        icons.remove(icon);
        if (index != -1) {
            notifyItemRemoved(index);
            refreshTopIcons(index);
        }
    }

    public final void refreshTopIcons(int index) {
        if (index < 3) {
            // Rebinds positions 0 to 3: the three crown slots plus the row that may just have been
            // pushed out of them and must lose its crown.
            notifyItemRangeChanged(0, 3 + 1);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // create an item view
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.chat_icon_layout, parent, false);
        // The callback is given at creation, so setting viewHolderCallback later does not reach
        // holders that already exist.
        HeadIconViewHolder vh = new HeadIconViewHolder(itemView,viewHolderCallback);
        return vh;
    }

    /**
     * Must be set before scrollListener fires, because onVisibleRangeChanged calls it without a
     * null check.
     */
    public CustomRecyclerView recyclerView;

    public CustomRecyclerView.OnCustomScrollListener scrollListener =
            new CustomRecyclerView.OnCustomScrollListener() {
        @Override
        public final void onVisibleRangeChanged(int first, int last) {
            firstVisible = first;
            lastVisible = last;

            // Until the first drag, any scroll that moves the first visible row away from 0 is
            // undone.
            if (!userScrolled && firstVisible != 0) {
                recyclerView.scrollToPosition(0);
            }
        }

        @Override
        public final void onScrollStateChanged2(boolean s, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // Only a drag sets this, and nothing in this class clears it again.
                userScrolled = true;
            }
            scrolling = s;

            // When scrolling stops, the check below runs after 500 ms on the handler's thread.
            if (callback != null && !scrolling) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling may have started again during the delay, so the flag is
                        // checked again.
                        if (scrolling) {
                            return;
                        }
                        // Nothing runs when the top ten rows are in view, when the range is empty,
                        // or when the last position is outside the list.
                        if (firstVisible < 10 || lastVisible <= firstVisible
                                || lastVisible >= getItemCount()) {
                            return;
                        }
                        for (int i = firstVisible; i < lastVisible; i++) {
                            // 如果不可用说明列表滑动了，退出循环
                            if (scrolling) {
                                break;
                            }
                            new StringBuilder("user info request ").append(icons.get(i).avatarUrl);
                        }
                    }
                }, 500);
            }
        }
    };

    public HeadIconViewHolderCallBack viewHolderCallback;

    public interface HeadIconViewHolderCallBack{
        public void onIconClick(HeadIcon headIcon);
    }

    /**
     * isMuted is asked on every bind; the other three are asked only in addIcon for icons that
     * come from messages.
     */
    public interface IconCallback {
        int getUserState(String uid);

        String getUserExtra(String uid);

        int getRejectReason(String uid);

        boolean isMuted(String uid);
    }
}
