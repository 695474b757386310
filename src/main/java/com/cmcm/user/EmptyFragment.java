/*
 * A placeholder fragment that shows the fra_empty layout and logs its creation, destruction and
 * visibility changes with its hash code. Logging the hash code makes it possible to tell apart
 * several instances in the same log.
 */
package com.cmcm.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;
import com.cmcm.user.fra.BaseFra;
import com.ralviria.recordlib.service.util.LogHelper;

public class EmptyFragment extends BaseFra {

    /**
     * The reason is only written to the log; it is not stored or passed to the fragment, so every
     * instance is identical.
     */
    public static EmptyFragment newInstance(int reason) {
        LogHelper.d("EmptyFragment", "getInstance, reason = " + reason);
        return new EmptyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogHelper.d("EmptyFragment", "onCreate, savedInstanceState = " + savedInstanceState + ", hash = " + hashCode());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the inherited rootView field as well as returned. It is
        // inflated without attaching, because the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.fra_empty, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        LogHelper.d("EmptyFragment", "onDestroy , hash = " + hashCode());
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.d("EmptyFragment", "setUserVisibleHint, isVisibleToUser = " + isVisibleToUser + ", hash = " + hashCode());
    }

}
