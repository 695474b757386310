/*
 * Builds the bottom entry area of the broadcaster's live room. Each constructor reads the styled
 * attributes and inflates a fixed layout into this frame. It keeps the root and three linear areas
 * in package fields for a presenter to read directly. It also inflates one of two fold panels,
 * chosen by the folded attribute, without attaching it, so it can be placed elsewhere later.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;

/**
 * 主播直播间底部按钮区域布局
 */
public class LiveBottomEntryLayout extends FrameLayout {

  boolean folded = false;
  View rootView;
  LinearLayout leftLayout;
  LinearLayout leftMatchLayout;
  LinearLayout rightLayout;
  ViewGroup foldLayout;

  public LiveBottomEntryLayout(@NonNull Context context) {
    super(context);
    initView(context, null, 0);
  }

  public LiveBottomEntryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0);
  }

  public LiveBottomEntryLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr);
  }

  private void initView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
    final Resources.Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.liveBottomEntry, defStyleAttr, 0);
    boolean folded = false;
    final int attrCount = ta.getIndexCount();
    // Every attribute present in the set overwrites the flag, so the last one read wins; with none
    // present the flag stays false.
    for (int i = 0; i < attrCount; i++) {
      final int ix = ta.getIndex(i);
      folded = ta.getBoolean(ix, false);
    }
    this.folded = folded;
    LayoutInflater.from(context).inflate(R.layout.layout_anchor_bottom_entry, this);

    rootView = findViewById(R.id.layout_root);
    leftLayout = (LinearLayout) findViewById(R.id.layout_left);
    leftMatchLayout = (LinearLayout) findViewById(R.id.layout_left_match);
    rightLayout = (LinearLayout) findViewById(R.id.layout_right);
    if (folded) {
      // Inflated with a null parent, so the panel stays detached until something adds it.
      foldLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_anchor_fold_host, null);
    } else {
      foldLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_anchor_fold, null);
    }
  }
}
