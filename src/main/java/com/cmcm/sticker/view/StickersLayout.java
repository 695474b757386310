/*
 * Arranges sticker cells in a single horizontal row, each one measured against the row's height.
 * setStickersList rebuilds the children as StickersItemView cells and marks each one normal or not
 * downloaded from the download cache. setSelected and getSelected use status 5 to mark the
 * selected id. onMeasure adds one height plus spacing per visible child to size a wrap_content
 * width, and onLayout places children by their index.
 */
package com.cmcm.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.common.download.DownloadUtil;

import java.util.List;

/**
 * Sticker 贴图布局
 * 
 */
public class StickersLayout extends ViewGroup {
	private static final String TAG = "com.cmcm.sticker.view.StickersLayout";

	public interface OnClickStickerItemListener {
	}

	/**
	 * 贴图点击事件监听
	 */
    private OnClickStickerItemListener clickListener = null;

	/**
	 * 起始偏移
	 */
	private int startPadding = 0;

	/**
	 * 子视图间距
	 */
	private int spacing = 0;

	/**
	 * 最小尺寸
	 */
	private int minimumSize = 0;

	/**
	 * 所属上下文
	 */
	private Context context = null;

	public StickersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 对宽和高的模式的测量
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = Math.max(getSuggestedMinimumWidth(), widthSize);
		int height = Math.max(getSuggestedMinimumHeight(), heightSize);

		float visibleWidth = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			// Each visible child is measured with the row height as its limit on both axes, using
			// this view's own modes. Each one adds height plus spacing to the content width. For
			// example, 3 visible children, a height of 100 and a spacing of 10 give 330.
			if (childView.getVisibility() != GONE) {
				measureChild(childView, MeasureSpec.makeMeasureSpec(height, widthMode), 
						MeasureSpec.makeMeasureSpec(height, heightMode));

				visibleWidth += height + spacing;
			}
		}

		// 计算实际宽度，主要是处理wrap_content
		visibleWidth = Math.max(Math.max(width, visibleWidth), minimumSize);
		// The width is the largest of the spec width, the content width and minimumSize, plus
		// startPadding, unless the width mode is EXACTLY. Continuing the example with AT_MOST 300:
		// max(300, 330, 0) + 0 = 330. An AT_MOST spec wider than the content yields the full spec
		// width.
		setMeasuredDimension((MeasureSpec.EXACTLY == widthMode) ? widthSize : (int) visibleWidth + startPadding,
				(MeasureSpec.EXACTLY == heightMode) ? heightSize : height);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0, childTop = 0;
		int i = 0;
		
		for (i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != GONE) {
				int width = childView.getMeasuredWidth();
				int height = childView.getMeasuredHeight();

				// childLeft is reset after each child, so every left edge is i * (width + spacing)
				// + startPadding, where i counts GONE children too, and a GONE child leaves an
				// empty slot. For example, width 100, spacing 10 and padding 0 put index 2 at 220.
				childLeft += i * (width + spacing) + startPadding;
				childTop += 0;
				childView.layout(childLeft, childTop, childLeft + width, childTop + height);
				childLeft = 0;
				childTop = 0;
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Dropping the listener on detach means cells no longer reach a listener set while the
		// view was attached.
		clickListener = null;
		super.onDetachedFromWindow();
	}

	/**
	 * 设置贴图视图
	 * 
	 * @param list 贴图列表
	 */
	public void setStickersList(List<StickersItem> list) {
		// Old cells are removed first, so a null or empty list leaves the row empty.
		removeAllViews();
		
		if (null == list || list.isEmpty()) {
			return;
		}
		
		for (StickersItem data : list) {
			StickersItemView view = new StickersItemView(context);
			// MATCH_PARENT params let measureChild give each cell the full row height it receives
			// as its limit.
			view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			view.setupView(data);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						OnClickStickerItemListener listener = clickListener;
					}
				}
			});
			
			// A cell starts at 1 (normal) when its url is already downloaded under "stickerSrc" or
			// its id is "0", and at 2 (not downloaded) otherwise.
			if (DownloadUtil.getInstance().isDownloaded(data.url, "stickerSrc") || "0".equals(data.id)) {
				view.setStatus((byte) 1);
			} else {
				view.setStatus((byte) 2);
			}
			
			addView(view);
		}
	}

	/**
	 * 设置视图是否可见
	 * 
	 * @param visibility 可见性
	 */
	public void setGridChildViewVisibility(int visibility) {
		View childView = null;

		int childCount = getChildCount();
		// With no children there is nothing to change; otherwise every non-null child gets the
		// same visibility.
		if (childCount <= 0) {
			return;
		}

		for (int i = 0; i < childCount; i++) {
			childView = getChildAt(i);
			if (null == childView) {
				continue;
			} else {
				childView.setVisibility(visibility);
			}
		}
	}
	
	/**
	 * 设置贴图触摸监听事件
	 * 
	 * @param listener 监听事件
	 */
	public void setOnClickItemListener(OnClickStickerItemListener listener) {
		clickListener = listener;
	}
	
	/**
	 * 设置指定贴图的状态为选中
	 * 
	 */
	public void setSelected(String id) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (null == child) {
				continue;
			}
			
			if (child instanceof StickersItemView) {
				StickersItemView itemView = (StickersItemView) child;
				StickersItem item = itemView.getData();
				
				// The cell whose id matches becomes 5, and any other cell at 5 drops back to 1.
				// Cells in other states, such as 4 while downloading, keep their code. Children
				// that are not StickersItemView are skipped.
				if (item.id.equals(id)) {
					itemView.setStatus((byte) 5);
				} else if (5 == itemView.getStatus()) {
					itemView.setStatus((byte) 1);
				}
			}
		}
	}
	
	/**
	 * 返回当前选中的贴图ID
	 * 
	 * @return 当前选中的贴图ID
	 */
	public String getSelected() {
		// Returns "0", the same id as the no-sticker entry, when no cell is at 5; otherwise it
		// returns the first one found in child order.
		String id = "0";
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (null == child) {
				continue;
			}
			
			if (child instanceof StickersItemView) {
				StickersItemView itemView = (StickersItemView) child;
				StickersItem item = itemView.getData();
				
				if (itemView.getStatus() == 5) {
					id = item.id;
					break;
				}
			}
		}
		return id;
	}
	
}
