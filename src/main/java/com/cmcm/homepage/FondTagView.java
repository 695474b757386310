/*
 * Shows a list of FondTagBo tags through HostTagView and lets the user toggle them, with at most
 * ten selected. setData loads the list and counts the selected entries; each click that
 * HostTagView reports back flips one tag, updates the count and re-renders the whole list.
 */
package com.cmcm.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cm.common.util.ToastUtils;
import com.cmcm.homepage.bo.FondTagBo;
import com.cmcm.user.hostTag.FlowHostTagOneLayout;
import com.cmcm.user.hostTag.HostTagView;

import java.util.ArrayList;
import java.util.List;

public class FondTagView extends FrameLayout implements HostTagView
    .HostTagAllListCallBack {

  private Context context;
  private HostTagView hostTagView;

  private FlowHostTagOneLayout tagLayout;

  private List<FondTagBo> tags = new ArrayList<>();
  private int selectedCount=0;

  public FondTagView(@NonNull Context context) {
    super(context);
    this.context = context;
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    LayoutInflater.from(context).inflate(R.layout.view_fond_tag, this);
    tagLayout = findViewById(R.id.fond_tag_layout);

    hostTagView = new HostTagView();
    hostTagView.listener = this;
  }

  public void setData(List<FondTagBo> infos) {
    if (infos == null) {
      return;
    }

    this.tags = infos;

    int count=0;
    for (FondTagBo t:tags){
      // A tag counts as selected when access_select_status(0,1) returns 1; null entries are
      // skipped.
      if(t!=null && t.access_select_status(0,1)==1){
        count++;
      }
    }
    this.selectedCount=count;
    hostTagView.renderFondTags(tags, tagLayout, context);
  }

  @Override
  public final void onTagClick(final int mPosition) {
    if (mPosition < 0 || mPosition >= tags.size()) {
      return;
    }

    FondTagBo i = tags.get(mPosition);
    boolean isSelect = i.access_select_status(0,1) == 1;

    if (isSelect) {
      selectedCount--;
    }else{
      selectedCount++;
      // With ten already selected, a new pick makes the count 11, so it shows the limit toast,
      // restores the count to 10 and returns without changing or redrawing any tag.
      if(selectedCount>10){
        ToastUtils.showResource(context, R.string.fond_select_limit, Toast.LENGTH_SHORT);
        selectedCount--;
        return;
      }
    }

    i.access_select_status(isSelect ? 0 : 1,2);
    hostTagView.renderFondTags(tags, tagLayout, context);
  }
}
