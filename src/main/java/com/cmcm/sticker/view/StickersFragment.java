package com.cmcm.sticker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cm.show.pages.photo.camera.face.StickerBean;
import com.cmcm.user.fra.BaseFra;

import java.util.List;

/**
 * The stickers page of the broadcaster's sticker and filter panel: the grid of face stickers
 * (StickersGridFragment) with the current one framed.
 */
public class StickersFragment extends BaseFra {

    private StickersGridFragment gridFragment;

    private int containerId;

    public static StickersFragment newInstance(StickerBean selected, List<StickersItem> stickers,
                                               StickersGridFragment.StickerGridInterface listener) {
        StickersFragment fragment = new StickersFragment();
        fragment.gridFragment = StickersGridFragment.newInstance(null, stickers, listener);
        fragment.setSelected(selected);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (containerId == 0) {
            containerId = View.generateViewId();
        }
        root.setId(containerId);
        if (gridFragment == null) {
            gridFragment = StickersGridFragment.newInstance(null, null, null);
        }
        getChildFragmentManager().beginTransaction().replace(root.getId(), gridFragment).commitAllowingStateLoss();
        return root;
    }

    /** Frames the given sticker in the grid; null frames none. */
    public final void setSelected(StickerBean selected) {
        if (gridFragment != null) {
            gridFragment.select(selected == null ? null : selected.id);
        }
    }

    /** The shown sticker whose download address is url, or null. */
    public final StickersItemView2 findItemView(String url) {
        return gridFragment == null ? null : gridFragment.findItemView(url);
    }
}
