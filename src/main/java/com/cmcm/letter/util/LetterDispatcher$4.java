package com.cmcm.letter.util;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.Presenter.LetterHelpPresenter;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.view.BO.GroupDetailBo;

import io.rong.imlib.model.Message;

public final class LetterDispatcher$4 implements AsyncActionCallback {
    final LetterDispatcher dispatcher;
    final BaseMsg msg;
    final Message message;

    public LetterDispatcher$4(LetterDispatcher letterDispatcher, BaseMsg baseMsg, Message message) {
        this.dispatcher = letterDispatcher;
        this.msg = baseMsg;
        this.message = message;
    }

    @Override
    public final void onResult(int status, Object obj) {
        // The group lookup's settings are stored before the message is handed on, so
        // onReceiveMessage sees the current disturb and receive status.
        if (status == 1 && obj != null && (obj instanceof GroupDetailBo)) {
            GroupDetailBo detailBo = (GroupDetailBo) obj;
            LetterHelpPresenter.getInstance().setStatus(detailBo.getUserInfo().type, this.msg.gid, detailBo.disturb);
            this.dispatcher.setReceiveStatus(this.msg.gid, detailBo.top);
            new StringBuilder(" netWork getDisturb(finalMsg.gid) ").append(LetterHelpPresenter.getInstance().isAllowed(detailBo.getUserInfo().type, this.msg.gid));
            new StringBuilder(" groupDetailBo = ").append(detailBo);
            // The group header is refreshed from the new details before the message is delivered.
            GroupPresenter.getInstance().refreshGroupHeader(detailBo);
            this.msg.onReceiveMessage(this.message);
            return;
        }
        // When the lookup fails with status 2, the message is still delivered with whatever status
        // was stored before; any other status drops it.
        if (status == 2) {
            this.msg.onReceiveMessage(this.message);
        }
    }
}
