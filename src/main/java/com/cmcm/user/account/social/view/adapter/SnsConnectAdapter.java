package com.cmcm.user.account.social.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.R;
import com.cmcm.user.account.social.presenter.IBindPresenter;
import com.cmcm.user.account.social.presenter.email.EmailBindPresenter;
import com.cmcm.user.account.social.presenter.phone.PhoneBindPresenter;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.presenter.youtube.YoutubeBindPresenter;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.account.social.view.activity.EmailBindActivity;

import java.util.List;

/**
 * The rows of the linked accounts: each kind with the linked account's name, or open to a tap
 * that starts linking it through its bind presenter (kept in bindPresenter, which receives the
 * host's activity results). A kind without a presenter here (Instagram, Twitter, Facebook: their
 * sign-in services can't be had) reports a failure to the callback.
 */
public class SnsConnectAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<SnsAccountBO> accounts;
    /** The page that lists the rows: 0 the broadcaster application, 1 the linked accounts screen. */
    private final int from;
    public AsyncActionCallback callback;
    public IBindPresenter bindPresenter;

    public SnsConnectAdapter(Activity activity, List<SnsAccountBO> accounts, int from) {
        this.activity = activity;
        this.accounts = accounts;
        this.from = from;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public SnsAccountBO getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_sns_connect, parent, false);
        final SnsAccountBO account = getItem(position);
        final boolean bound = TextUtils.equals(account.bindStatus, "1");
        ((TextView) view.findViewById(R.id.sns_connect_name)).setText(account.snsName);
        ((TextView) view.findViewById(R.id.sns_connect_state)).setText(bound ? account.userName : "");
        view.setOnClickListener(bound ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect(account);
            }
        });
        return view;
    }

    final void connect(SnsAccountBO account) {
        if (SocialConst.SnsName.Phone.value.equals(account.snsName)) {
            bindPresenter = new PhoneBindPresenter(activity, callback);
        } else if (SocialConst.SnsName.Email.value.equals(account.snsName)) {
            bindPresenter = new EmailBindPresenter(callback);
            EmailBindActivity.launch(activity);
            return;
        } else if (SocialConst.SnsName.YouTube.value.equals(account.snsName)) {
            bindPresenter = new YoutubeBindPresenter(callback);
        } else {
            bindPresenter = null;
            if (callback != null) {
                callback.onResult(2, null);
            }
            return;
        }
        bindPresenter.prepare();
    }
}
