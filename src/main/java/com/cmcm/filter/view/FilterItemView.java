/*
 * Grid cell for one FilterItem. setupView binds the item, loads its image and shows a lock and
 * level text when the account's anchor level is below the item's. For items whose sourceType is
 * not 0, setupView then applies the stored status through setStatus. setStatus writes the code
 * back into the item and sets the icon, progress bar, border and alpha to match it. Because the
 * status is stored in the FilterItem, getStatus reports the status of whichever item was bound
 * last.
 */
package com.cmcm.filter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.cmcm.sticker.view.StickersDownloadProgressBar;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.ServerFrescoImage;

public class FilterItemView extends FrameLayout {

    private Context context;
    private View border;
    private View background;
    private ServerFrescoImage image;
    private ImageView lockIcon;
    private ImageView noneIcon;
    private ImageView statusIcon;
    private TextView levelLimitText;
    private FilterItem data = null;
    private StickersDownloadProgressBar progressBar;

    public FilterItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.filter_item_view, this);
        border = findViewById(R.id.sticker_bolder);
        background = findViewById(R.id.sticker_background);
        image = (ServerFrescoImage) findViewById(R.id.sticker_img);
        lockIcon = (ImageView) findViewById(R.id.iv_lock);
        lockIcon.setVisibility(View.INVISIBLE);
        noneIcon = (ImageView) findViewById(R.id.iv_filter_none);
        levelLimitText = (TextView) findViewById(R.id.tv_level_limit);
        progressBar = (StickersDownloadProgressBar) findViewById(R.id.sticker_progress);
        statusIcon = (ImageView) findViewById(R.id.sticker_status_icon);
    }

    /**
     * Does nothing before setupView has bound an item. Codes outside 1–5 are still stored, but the
     * visuals stay unchanged.
     */
    public void setStatus(byte status) {

        if (data != null) {
            data.status = status;
            // 1 普通, 2 未下载, 3 下载失败, 4 下载中, 5 选中
            switch (data.status) {
                case 4:
                    statusIcon.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                    border.setVisibility(View.INVISIBLE);
                    background.setAlpha(0.4f);
                    image.setAlpha(0.4f);
                    break;
                case 3:
                    statusIcon.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    border.setVisibility(View.INVISIBLE);
                    statusIcon.setImageResource(R.mipmap.ic_sticker_download_failed);
                    background.setAlpha(0.4f);
                    image.setAlpha(0.4f);
                    break;
                case 1:
                    statusIcon.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    border.setVisibility(View.INVISIBLE);
                    background.setAlpha(1f);
                    image.setAlpha(1f);
                    break;
                case 5:
                    statusIcon.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    border.setVisibility(VISIBLE);
                    background.setAlpha(1f);
                    image.setAlpha(1f);
                    break;
                case 2:
                    statusIcon.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    border.setVisibility(View.INVISIBLE);
                    statusIcon.setImageResource(R.mipmap.ic_sticker_download_new);
                    background.setAlpha(0.4f);
                    image.setAlpha(0.4f);
                    break;
                default:
                    break;
            }

            // This check runs after the switch, so a locked item is dimmed to 0.4 and loses its
            // status icon whatever its code; for example, a selected locked item keeps its border
            // but is drawn dimmed.
            if (AccountManager.getInstance().getCurrentInfo().anchorLevel < data.anchorLevel) {
                statusIcon.setVisibility(GONE);
                background.setAlpha(0.4f);
                image.setAlpha(0.4f);
            }


        }
    }

    public byte getStatus() {
        // Returns 2 (not downloaded) while no item is bound.
        return null == data ? (byte) 2 : data.status;
    }


    public void setupView(FilterItem data) {
        this.data = data;
        image.displayImage(data.imageName, 0);
        levelLimitText.setText("BLv." + data.anchorLevel);

        // This border choice can be overridden by setStatus below, which shows the border only for
        // status 5.
        if (data.selected) {
            border.setVisibility(View.VISIBLE);
        } else {
            border.setVisibility(View.INVISIBLE);
        }

        if (AccountManager.getInstance().getCurrentInfo().anchorLevel < data.anchorLevel) {
            lockIcon.setVisibility(VISIBLE);
            levelLimitText.setVisibility(VISIBLE);
            background.setAlpha(0.3f);
            image.setAlpha(0.3f);
        } else {
            lockIcon.setVisibility(GONE);
            levelLimitText.setVisibility(GONE);
            background.setAlpha(1f);
            image.setAlpha(1f);
        }

        // sourceType 0 shows the "none" icon and skips setStatus, so the status icon, progress bar
        // and border are not reset here.
        if (data.sourceType == 0) {
            lockIcon.setVisibility(GONE);
            noneIcon.setVisibility(VISIBLE);
        } else {
            noneIcon.setVisibility(GONE);
            setStatus(data.status);
        }

    }

    public FilterItem getData() {
        return data;
    }

    public void setProgress(float progress) {
        // The null check keeps a call on a cell whose layout lacks the progress view from failing.
        if (null != progressBar) {
            progressBar.setProgress(progress);
        }
    }
}
