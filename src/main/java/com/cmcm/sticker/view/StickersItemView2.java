/*
 * Shows one sticker cell inflated from a layout resource into a FrameLayout, with a border,
 * background, image, status icon, progress bar, lock icon, time text and dimensions badge. Unlike
 * StickersItemView, it keeps its status inside the bound StickersItem: setStatus writes to the
 * item and getStatus reads it back. A default item created at field initialization holds the
 * status until setupView swaps in the caller's item. setupView does not reapply the new item's
 * status to the views, so a setStatus call after it brings the visuals in line.
 */
package com.cmcm.sticker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;

/**
 * Sticker 贴图视图
 * 
 */
public class StickersItemView2 extends FrameLayout {

	public class StickersStatus {
	}

	/**
	 * 所属上下文
	 */
	private Context context = null;

	/**
	 * 正常状态视图
	 */
	private View borderView = null;
    private View backgroundView = null;

	/**
	 * 贴图图标
	 */
	private LowMemImageView imageView = null;

	/**
	 * 状态图标
	 */
	ImageView statusIcon = null;
    ImageView lockIcon = null;
    TextView  timeText = null;

	/**
	 * 下载进度
	 */
	private StickersDownloadProgressBar progressBar = null;

	/**
	 * 贴图数据
	 */
	private StickersItem data = new StickersItem();

    private LowMemImageView dimensionsImage;

	/**
	 * 创建Sticker贴图视图
	 * 
	 * @param context
	 *            上下文
	 */
	public StickersItemView2(@NonNull Context context) {
		super(context);
		this.context = context;
		// Inflating with this view as the attached root makes the layout's views children of this
		// frame, which is what lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.sticker_item_view, this);

		borderView = findViewById(R.id.sticker_bolder);
		backgroundView = findViewById(R.id.sticker_background);
		imageView = findViewById(R.id.sticker_img);
		statusIcon = findViewById(R.id.sticker_status_icon);
		progressBar = findViewById(R.id.sticker_progress);
        lockIcon = findViewById(R.id.maskgame_lock);
        timeText = findViewById(R.id.maskgame_time);
        dimensionsImage = findViewById(R.id.dimensions_img);

        // The lock icon and time text start INVISIBLE, and no method in this class shows them
        // again.
        lockIcon.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);

		// Runs against the default item created at field initialization, so data is not null here.
		setStatus((byte) 1);
	}

	/**
	 * Returns the tag setupView last set on the image, which is the bitmap path of a real sticker.
	 * Binding id "0" leaves the tag unchanged.
	 */
	public Object getImgTag() {
		if (imageView != null) {
			return imageView.getTag();
		}
		return null;
	}

	/**
	 * 设置贴图图标
	 * 
	 * @param data 贴图数据
	 */
	public void setupView(StickersItem data) {
		if (null == data) {
			return;
		}

		this.data = data;

		// For id "0" the mipmap is set directly and the badge is hidden at the end. For other ids
		// the badge is shown only when type equals "3002" ignoring case, and every other path that
		// reaches the end hides it. When dimensionsImage is null, the method returns before
		// touching the badge.
		if ("0".equals(data.id)) {
			// 无贴图
			imageView.setImageResource(R.mipmap.ic_sticker_none);
			if (dimensionsImage == null) return;
		} else {
            imageView.displayImage(data.getBitmapPath(), R.drawable.sticker_icon);
            imageView.setTag(data.getBitmapPath());
            if (dimensionsImage == null) return;
            if (data.type.equalsIgnoreCase("3002")) {
                dimensionsImage.setVisibility(View.VISIBLE);
                return;
            }
		}
        dimensionsImage.setVisibility(View.GONE);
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
		if (data == null) {
			// Falls back to 2, the not-downloaded code, when there is no item.
			return 2;
		}
		return data.getStatus();
	}

	/**
	 * 设置贴图状态
	 * 
	 * @param status
	 *            状态值
	 */
	public void setStatus(byte status) {
		if (data == null) {
			return;
		}
		// The status is stored on the item first, and the switch reads it back through getStatus,
		// so the views follow whatever the item reports.
		data.setStatus(status);
		switch (data.getStatus()) {
		case 5:		// 贴图选中
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			borderView.setVisibility(View.VISIBLE);
			backgroundView.setAlpha(1.0f);
			imageView.setAlpha(1.0f);
			break;
			
		case 4:		// 贴图下载中
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			borderView.setVisibility(View.INVISIBLE);
			backgroundView.setAlpha(0.4f);
			imageView.setAlpha(0.4f);
			break;

		case 2:		// 贴图未下载
			statusIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			borderView.setVisibility(View.INVISIBLE);
			// This cell uses ic_sticker_download_new for the not-downloaded icon.
			statusIcon.setImageResource(R.mipmap.ic_sticker_download_new);
			backgroundView.setAlpha(1.0f);
			imageView.setAlpha(1.0f);
			break;

		case 3:		// 贴图下载失败
			statusIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			borderView.setVisibility(View.INVISIBLE);
			statusIcon.setImageResource(R.mipmap.ic_sticker_download_failed);
			backgroundView.setAlpha(1.0f);
			imageView.setAlpha(1.0f);
			break;

		case 1:		// 贴图正常
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			borderView.setVisibility(View.INVISIBLE);
			backgroundView.setAlpha(1.0f);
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
		progressBar.setProgress(progress);
	}
	
}
