/*
 * Draws one sticker cell as a custom ViewGroup that builds five stacked children in code: a
 * selection frame, a normal background, the sticker image, a download progress bar and a corner
 * status icon. The constructor reads dimension resources into size fields, adds the children and
 * calls setStatus(1). onMeasure sizes each child from those fields, and onLayout centers most of
 * them inside the selection frame's box. setupView picks the image from the item data. setStatus
 * maps a byte code to which children show and how opaque they are, and StickersLayout reads that
 * code back through getStatus when it selects cells.
 */
package com.cmcm.sticker.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;

/**
 * Sticker 贴图视图
 * 
 */
public class StickersItemView extends ViewGroup {
	private static final String TAG = "com.cmcm.sticker.view.StickersItemView";

	public class StickersStatus {
	}

	/**
	 * 所属上下文
	 */
	private Context context = null;

	/**
	 * 选中状态视图
	 */
	private View selectedView = null;

	/**
	 * 正常状态视图
	 */
	private View normalView = null;

	/**
	 * 贴图图标
	 */
	private LowMemImageView imageView = null;

	/**
	 * 状态图标
	 */
	private ImageView statusIcon = null;

	/**
	 * 下载进度
	 */
	private StickersDownloadProgressBar progressBar = null;

	/**
	 * 贴图数据
	 */
	private StickersItem data = null;

	/**
	 * 状态
	 */
	private byte status = 1;

	/**
	 * 选中按钮大小
	 */
	private float selectedSize;

	/**
	 * Large图标大小
	 */
	private float largeSize;

	/**
	 * 普通图标大小
	 */
	private float normalSize;

	/**
	 * 状态按钮大小
	 */
	private float statusIconSize;

	/**
	 * 进度条宽度
	 */
	private float progressWidth;

	/**
	 * 下载进度条高度
	 */
	private float progressHeight;

	/**
	 * 创建Sticker贴图视图
	 * 
	 * @param context
	 *            上下文
	 */
	public StickersItemView(Context context) {
		// The attribute set is null and the default style is 0, so no XML attributes reach this
		// view and everything is configured in code below.
		super(context, null, 0);

		this.context = context;

		// Sizes are read and children created only when the context is non-null; otherwise every
		// child field keeps its null initial value.
		if (this.context != null) {
			Resources resources = getResources();
			// getDimension returns pixels as a float already scaled for screen density; onMeasure
			// truncates each value to int when it builds measure specs.
			selectedSize = resources.getDimension(R.dimen.size_60);
			largeSize = resources.getDimension(R.dimen.size_56);
			normalSize = resources.getDimension(R.dimen.size_50);
			statusIconSize = resources.getDimension(R.dimen.size_15);
			progressWidth = resources.getDimension(R.dimen.size_40);
			progressHeight = resources.getDimension(R.dimen.size_3);

			// Children are added in drawing order, so each later one draws over the earlier ones:
			// frame, background, image, progress bar, then status icon.
			selectedView = new View(context);
			selectedView
					.setBackgroundResource(R.drawable.bg_sticker_item_selected);
			// The frame is hidden with INVISIBLE rather than GONE, so it is still measured and
			// laid out, and its box stays the reference that onLayout centers the other children
			// in.
			selectedView.setVisibility(View.INVISIBLE);
			addView(selectedView);

			normalView = new View(context);
			normalView
					.setBackgroundResource(R.drawable.bg_sticker_item_normal);
			addView(normalView);

			imageView = new LowMemImageView(context);
			addView(imageView);

			progressBar = new StickersDownloadProgressBar(context);
			// The bar is given explicit layout params built from the same dimension resources that
			// progressWidth and progressHeight hold.
			addView(progressBar, new LayoutParams((int) getResources()
					.getDimension(R.dimen.size_40), (int) getResources()
					.getDimension(R.dimen.size_3)));

			statusIcon = new ImageView(context);
			addView(statusIcon);

			// Starts in the normal state, code 1, which leaves the status icon and progress bar
			// GONE and the frame hidden.
			setStatus((byte) 1);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 对宽和高的模式的测量
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The spec passed to each measureChild call acts as the parent limit, and measureChild
		// combines it with that child's layout params. Widths use EXACTLY, but heights reuse this
		// view's own height mode with the field size.
		int height = Math.max(getSuggestedMinimumHeight(), heightSize);

		// 选中后样式
		measureChild(selectedView, MeasureSpec.makeMeasureSpec((int) selectedSize, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec((int) selectedSize, heightMode));

		// 普通状态背景
		measureChild(normalView, MeasureSpec.makeMeasureSpec((int) normalSize, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec((int) normalSize, heightMode));

		// 贴图图标
		measureChild(imageView, MeasureSpec.makeMeasureSpec((int) normalSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) normalSize, heightMode));

		// 下载进度
		measureChild(progressBar, MeasureSpec.makeMeasureSpec((int) progressWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec((int) progressHeight, MeasureSpec.EXACTLY));

		// 状态按钮
		measureChild(statusIcon, MeasureSpec.makeMeasureSpec((int) statusIconSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) statusIconSize, heightMode));

		// When a mode is not EXACTLY, the height worked out above is used for that side, so the
		// cell comes out square. For example, AT_MOST 200 wide and AT_MOST 120 high with a minimum
		// of 0 gives a 120 x 120 cell; an EXACTLY spec uses its own size instead.
		setMeasuredDimension((MeasureSpec.EXACTLY == widthMode) ? widthSize : height,
				(MeasureSpec.EXACTLY == heightMode) ? heightSize : height);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This view's full measured size is used only to pin the status icon to the bottom-right
		// corner.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// 选中后样式
		int viewWidth = selectedView.getMeasuredWidth();
		int viewHeight = selectedView.getMeasuredHeight();
		// The frame sits at the top-left at its measured size. Its width and height are the box
		// that the background, image and progress bar are centered in.
		selectedView.layout(0, 0, viewWidth, viewHeight);

		// 普通状态背景
		int offsetX = (viewWidth - normalView.getMeasuredWidth()) / 2;
		// For example, if the frame measures 60 px and the background 50 px, the offset is (60 -
		// 50) / 2 = 5, so the background spans 5 to 55 on each axis. Integer division rounds an
		// odd difference down.
		int offsetY = (viewHeight - normalView.getMeasuredHeight()) / 2;
		normalView.layout(offsetX, offsetY,
				offsetX + normalView.getMeasuredWidth(), offsetY
						+ normalView.getMeasuredHeight());

		// 贴图图标
		offsetX = (viewWidth - imageView.getMeasuredWidth()) / 2;
		offsetY = (viewHeight - imageView.getMeasuredHeight()) / 2;
		imageView.layout(offsetX, offsetY,
				offsetX + imageView.getMeasuredWidth(), offsetY
						+ imageView.getMeasuredHeight());

		// 下载进度
		if (progressBar.getVisibility() != View.GONE) {
			// Layout runs only while the bar is not GONE, which matches setStatus showing it for
			// code 4 alone.
			offsetX = (viewWidth - progressBar.getMeasuredWidth()) / 2;
			offsetY = (viewHeight - progressBar.getMeasuredHeight()) / 2;
			progressBar.layout(offsetX, offsetY, offsetX
					+ progressBar.getMeasuredWidth(), offsetY
					+ progressBar.getMeasuredHeight());
		}

		// 状态按钮
		if (statusIcon.getVisibility() != View.GONE) {
			// The icon is aligned to the whole view's bottom-right corner rather than the frame
			// box, so it moves with the view size rather than the frame size.
			offsetX = width - statusIcon.getMeasuredWidth();
			offsetY = height - statusIcon.getMeasuredHeight();
			statusIcon.layout(offsetX, offsetY, offsetX + statusIcon.getMeasuredWidth(), offsetY
							+ statusIcon.getMeasuredHeight());
		}
	}

	/**
	 * 设置贴图图标
	 * 
	 * @param data 贴图数据
	 */
	public void setupView(StickersItem data) {
		if (null == data) {
			// A null item is ignored, so the previous data and image stay as they were.
			return;
		}

		this.data = data;

		// Id "0" marks the no-sticker entry and shows a local mipmap. Any other id loads the
		// item's bitmap path, passing the sticker_icon drawable along with it.
		if ("0".equals(data.id)) {
			// 无贴图
			imageView.displayImage(R.mipmap.ic_sticker_none);
		} else {
			imageView.displayImage(data.getBitmapPath(), R.drawable.sticker_icon);
		}
	}
	
	/**
	 * 返回贴图对象
	 * 
	 * @return 贴图对象
	 */
	public StickersItem getData() {
		return data;
	}
	
	/**
	 * 返回当前状态
	 * 
	 * @return 当前状态
	 */
	public byte getStatus() {
		return status;
	}

	/**
	 * 设置贴图状态
	 * 
	 * @param status
	 *            状态值
	 */
	public void setStatus(byte status) {
		// The byte is stored before the switch, so getStatus returns even codes the switch does
		// not handle; those fall to default and leave the children unchanged. Each of codes 1 to 5
		// sets the visibility of the icon, bar and frame and the alpha of background and image, so
		// no part of the earlier state carries over except the status icon's last image.
		this.status = status;
		switch (this.status) {
		case 5:		// 贴图选中
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			selectedView.setVisibility(View.VISIBLE);
			normalView.setAlpha(1.0f);
			imageView.setAlpha(1.0f);
			break;
			
		case 4:		// 贴图下载中
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			selectedView.setVisibility(View.INVISIBLE);
			// At 0.4 alpha the background and image fade behind the progress bar while the
			// download runs.
			normalView.setAlpha(0.4f);
			imageView.setAlpha(0.4f);
			break;

		case 3:		// 贴图下载失败
			statusIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			selectedView.setVisibility(View.INVISIBLE);
			// Only codes 3 and 2 change the icon's image, and those are the only codes that make
			// the icon visible.
			statusIcon.setImageResource(R.mipmap.ic_sticker_download_failed);
			normalView.setAlpha(1.0f);
			imageView.setAlpha(1.0f);
			break;

		case 2:		// 贴图未下载
			statusIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			selectedView.setVisibility(View.INVISIBLE);
			statusIcon.setImageResource(R.mipmap.ic_sticker_download);
			normalView.setAlpha(1.0f);
			imageView.setAlpha(1.0f);
			break;
			
		case 1:		// 贴图正常
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			selectedView.setVisibility(View.INVISIBLE);
			normalView.setAlpha(1.0f);
			imageView.setAlpha(1.0f);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置下载进度
	 * 
	 * @param progress 下载进度
	 */
	public void setDownloadProgress(float progress) {
		// Only updates the bar's value; the bar is visible only while the status is 4.
		progressBar.setProgress(progress);
	}
	
}
