/*
 * Takes an async result and, when the type is 1 and the payload is a list of group details, stores
 * the first entry's user name in the fragment's pendingText. An empty list clears pendingText
 * instead.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

import java.util.List;

final class UpLivePrepareFragmentResultCallback implements AsyncActionCallback {
	final UpLivePrepareFragment fragment;

	UpLivePrepareFragmentResultCallback(UpLivePrepareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int resultType, Object param) {
		// Other result types and non-list payloads leave pendingText untouched.
		if (resultType != 1 || !(param instanceof List))
			return;
		List<GroupDetailBo> friends = (List<GroupDetailBo>) param;
		if (friends == null || friends.size() <= 0) {
			fragment.pendingText = null;
			return;
		}
		fragment.pendingText = friends.get(0).getUserInfo().name;
	}
}
