package com.cmcm.letter.Presenter;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

public final class GroupPresenter$4 implements AsyncActionCallback {
    final GroupPresenter presenter;

    public GroupPresenter$4(GroupPresenter groupPresenter) {
        presenter = groupPresenter;
    }

    @Override
    public final void onResult(int result, Object obj) {
        // Chains two requests: group info, then preferences, then a header refresh. Any step that
        // fails stops the chain with nothing reported.
        if (result == 1 && obj != null && obj instanceof GroupDetailBo) {
            GroupPresenter.getGroupPrefs((GroupDetailBo) obj, new AsyncActionCallback() {
                @Override
                public void onResult(int ret, Object obj) {
                    if (ret == 1 && obj != null && obj instanceof GroupDetailBo) {
                        GroupDetailBo detailBo = (GroupDetailBo) obj;
                        presenter.refreshGroupHeader(detailBo);
                    }
                }
            });
        }
    }
}
