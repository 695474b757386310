package com.cmcm.user;

import com.cm.common.common.AsyncActionCallback;

/** A request callback of the short video list; it hears the result code and the reply. */
public interface IMessageHandle extends AsyncActionCallback {
}
