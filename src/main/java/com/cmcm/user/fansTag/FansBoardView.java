/*
 * Horizontally paged board of the fan tags held by MyFansTagUtil, four tags per page. Each
 * RecyclerView item is one page drawn by a MyFansTagGridView, and a row of dots marks the current
 * page. refresh rebuilds the page lists, the dots and the bottom bar, which shows either the
 * chosen host's avatar and name or a default view. The snap helper, at fling time, and the
 * scroll-idle listener both report pages to one OnPageChangeListener, which moves the enabled dot
 * and updates currentPage. Taps go to the help listener, open MyFansTagActivity, or open the
 * chosen host's anchor page.
 */
package com.cmcm.user.fansTag;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.view.FrescoImageWarpper;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import java.util.ArrayList;
import java.util.List;

public class FansBoardView extends FrameLayout {

    /**
     * Used both for the page count and for slicing the tag list.
     */
    private static int pageSize = 4;
    private View emptyView;
    private String hostId;
    private RecyclerView recyclerView;
    private FansBoardAdapter adapter;//RecyclerView.adapter
    private LinearLayout dotGroup;//点的容器
    /**
     * refresh does not reset this. If a later refresh yields fewer pages, no dot matches it.
     */
    private int currentPage = 0;//当前页面页码
    /**
     * Each page is copied into its own ArrayList, because subList returns a view backed by the
     * shared tags list.
     */
    private List<List<MyFansTag>> pages = new ArrayList<>();//分页的数据源 的 列表

    private View bottomDefaultView;
    private View bottomHostView;
    private FrescoImageWarpper avatarView;
    private TextView hostNameView;
    private ImageView qaIconView;

    public FansBoardView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FansBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FansBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated layout directly to this FrameLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.fans_board_view, this);
        dotGroup = (LinearLayout) v.findViewById(R.id.ll_dot_group);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FansBoardAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Each item is a whole page, so snapping settles on one page at a time. pageSnapHelper is
        // declared further down, but field initializers run before the constructor body, so it is
        // already set here.
        pageSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Reporting the page only when scrolling stops also covers drags that settle
                // without a fling. A drag like that never reaches findTargetSnapPosition.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                View snapView = pageSnapHelper.findSnapView(linearLayoutManager);
                if (snapView != null && pageSnapHelper.pageChangeListener != null) {
                    pageSnapHelper.pageChangeListener.onPageSelected(linearLayoutManager.getPosition(snapView));
                }
            }
        });

        emptyView = v.findViewById(R.id.emptyView);
        bottomDefaultView = v.findViewById(R.id.bottomDefault);
        bottomHostView = v.findViewById(R.id.bottomHost);
        avatarView = (FrescoImageWarpper) v.findViewById(R.id.avatar);
        hostNameView = (TextView) v.findViewById(R.id.hostName);
        qaIconView = (ImageView) v.findViewById(R.id.qaIcon);
        qaIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onQaClick(MyFansTagActivity.getFansTagHelpUrl());
                }
            }
        });
        v.findViewById(R.id.fText).setOnClickListener(onFansTextClickListener);
        v.findViewById(R.id.fArrow).setOnClickListener(onFansTextClickListener);
        avatarView.setOnClickListener(onHostClickListener);
        hostNameView.setOnClickListener(onHostClickListener);
    }

    /**
     * Must be called by the owner after the tag data changes, because nothing in this class calls
     * it.
     */
    public final void refresh() {
        pages.clear();
        ArrayList<MyFansTag> tags = MyFansTagUtil.getInstance().tags;
        if(tags == null || tags.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // An empty list returns before the dots, bottom bar and adapter are touched, so they
            // keep their previous state.
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        ArrayList<MyFansTag> hostTags = MyFansTagUtil.getInstance().tags;
        if(hostTags != null && !hostTags.isEmpty()) {
            MyFansTag myFansTag = null;
            for (MyFansTag tag : hostTags) {
                // The first chosen tag supplies the host shown in the bottom bar.
                if(tag.isChosen()) {
                    //选中主播
                    myFansTag = tag;
                    break;
                }
            }
            if(myFansTag != null) {//通过选中主播的标签去拿主播头像和昵称信息
                bottomHostView.setVisibility(View.VISIBLE);
                bottomDefaultView.setVisibility(View.GONE);
                HeadIcon headIcon = myFansTag.userInfo;
                if(headIcon != null) {
                    avatarView.displayImage(headIcon.avatarUrl,0);
                    hostNameView.setText(headIcon.userName);
                }
                // Stored on both views so onHostClickListener can read the host's uid from
                // whichever one is tapped.
                avatarView.setTag(myFansTag);
                hostNameView.setTag(myFansTag);
            } else {
                bottomHostView.setVisibility(View.GONE);
                bottomDefaultView.setVisibility(View.VISIBLE);
            }
        }
        int pageCount = 0;
        // Rounds up: 9 tags give 9 / 4 + 1 = 3 pages, and 8 tags give exactly 2.
        if (tags.size() % pageSize == 0) {//判断可以分几页
            pageCount = tags.size() / pageSize;
        } else {
            pageCount = tags.size() / pageSize + 1;
        }

        if(dotGroup != null) {
            dotGroup.removeAllViews();//去除之前的展示效果
        }
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.dot_gray_selector);
            LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(DimenUtils.dpToPx(5.0F), DimenUtils.dpToPx(5.0F));
            viewParam.setMarginEnd(DimenUtils.dpToPx(8.0F));
            dot.setEnabled(false);
            dot.setLayoutParams(viewParam);
            if(dotGroup != null) {
                dotGroup.addView(dot);
            }
            //截取数据源
            List<MyFansTag> page;
            // Full pages take pageSize items, and the last page takes the rest. With 9 tags, page
            // 0 is subList(0, 4) and page 2 is subList(8, 9).
            if (tags.size() > (i + 1) * pageSize) {
                page = tags.subList(i * pageSize, pageSize + i * pageSize);
            } else {
                page = tags.subList(i * pageSize, tags.size());
            }
            //将一页的数据源，放入pages列表
            List<MyFansTag> list = new ArrayList<>();
            list.addAll(page);
            pages.add(list);
        }
        if(dotGroup != null) {
            for (int i = 0; i < dotGroup.getChildCount(); i++) {
                View v = dotGroup.getChildAt(i);
                if(v != null) {
                    // Restores the dot for the page shown before the refresh.
                    if (i == currentPage) {//选中当前页的点
                        v.setEnabled(true);
                    } else {
                        v.setEnabled(false);
                    }
                }
            }
        }
        if(recyclerView != null) {
            // Keeps the board on the page shown before the refresh.
            recyclerView.scrollToPosition(currentPage);//RecyclerView滚动到当前页
        }

        //如果只有一页的时候，不显示底部的点，多页显示底部的点
        if (pageCount <= 1) {
            if(dotGroup != null) {
                dotGroup.setVisibility(GONE);
            }
        } else {
            if(dotGroup != null) {
                dotGroup.setVisibility(VISIBLE);
            }
        }

        // Rebinds every page, including ones whose contents did not change.
        adapter.notifyDataSetChanged();
    }

    /**
     * Can be called twice for one settle, once on fling and once at idle. Disabling the old dot
     * before enabling the new one leaves the right dot lit even when the position is unchanged.
     */
    FansBoardPagerSnapHelper pageSnapHelper = new FansBoardPagerSnapHelper(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(dotGroup == null) return;
            // Drops out-of-range positions, including the -1 that the snap search returns when it
            // finds no target.
            if(position < 0 || position >= dotGroup.getChildCount()) return;

            View dapter = dotGroup.getChildAt(currentPage);//当前的点处于非选中状态
            if (dapter!=null) {
                dapter.setEnabled(false);
            }

            dapter = dotGroup.getChildAt(position);//设置为选中状态
            if (dapter!=null) {
                dapter.setEnabled(true);
            }
            currentPage = position;//将当前位置赋值给currentPage属性
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });

    /**
     * One adapter item per entry in pages.
     */
    final class FansBoardAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        public FansBoardAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public final long getItemId(int position) {
            return super.getItemId(position);
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.fanstag_board_view,viewGroup,false);
            FansBoardPageHolder holder = new FansBoardPageHolder(view);
            return holder;
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindPage((FansBoardPageHolder) viewHolder, position);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            FansBoardPageHolder pageHolder = (FansBoardPageHolder) holder;
            // A non-empty payload skips rebinding entirely.
            if(payloads == null || payloads.isEmpty()) {
                bindPage(pageHolder, position);
            }
        }

        private void bindPage(FansBoardPageHolder holder, int position) {
            if(holder == null) return;
            // Guards against a bind for a position that the current pages list no longer has.
            if(pages == null || pages.size() <= position) return;
            List<MyFansTag> tags = pages.get(position);
            // hostId reaches a grid only when its page is bound, so a setHostId call takes effect
            // on the next bind or refresh.
            holder.gridView.hostId = hostId;
            if(tags != null) {
                // The grid gets the page list itself, and a null page leaves its previous tags in
                // place.
                holder.gridView.tags = tags;
                holder.gridView.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            if (pages == null) {
                return 0;
            } else {
                return pages.size();
            }
        }
    }

   final static class FansBoardPageHolder extends RecyclerView.ViewHolder {
        MyFansTagGridView gridView;
        public FansBoardPageHolder(View itemView) {
            super(itemView);
            gridView = (MyFansTagGridView) itemView.findViewById(R.id.gridView);
        }
    }

    final class FansBoardPagerSnapHelper extends PagerSnapHelper {
        private ViewPager.OnPageChangeListener pageChangeListener;

        public FansBoardPagerSnapHelper(ViewPager.OnPageChangeListener pageChangeListener) {
            this.pageChangeListener = pageChangeListener;
        }

        @Override
        public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // Reports the target page while the fling starts, so the dots move before the scroll
            // finishes.
            int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(targetSnapPosition);
            }

            return targetSnapPosition;
        }
    }

    public interface OnFansBoardListener {
        void onQaClick(String qaUrl);
    }

    private OnFansBoardListener listener;
    public void setOnFansBoardListener(OnFansBoardListener listener) {
        this.listener = listener;
    }

    private OnClickListener onFansTextClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            MyFansTagActivity.start(getContext(), "0");
        }
    };

    private OnClickListener onHostClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens until refresh has stored a chosen host's tag on the tapped view.
            if(v.getTag() instanceof MyFansTag) {
                MyFansTag tag = (MyFansTag) v.getTag();
                CalvaTraClient.getInstance().liveInterface
                        .openAnchorPage(getContext(), tag.getTagUid(), null, 0, true);
            }
        }
    };
}
