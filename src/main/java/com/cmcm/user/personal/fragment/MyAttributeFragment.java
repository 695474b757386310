package com.cmcm.user.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.cmlive.activity.SettingAct;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.skinengine.view.SkinImageView;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.EditAttribActivity;
import com.cmcm.user.personal.adapter.PersonalPageAdapter;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.UserLevelView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The home's me page, the app flavor's attribute fragment: the signed-in user's header (face, name,
 * id, level; a tap opens the user's own page, the edit button the profile editor), the settings
 * entry, and the user's card list, whose fixed card (PersonalFixedItemCard, card type 1008) shows
 * the fans and following counts and the flavor's entries.
 */
public class MyAttributeFragment extends MyAttributeBaseFragment implements View.OnClickListener {
    private SkinImageView skinView;
    private RoundImageView faceView;
    private TextView nameView;
    private TextView idView;
    private UserLevelView levelView;
    private PersonalPageAdapter adapter;
    /** The card list of this page, one per instance as the profile pages keep theirs. */
    private final int pageId = hashCode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_my_attribute, container, false);
        skinView = rootView.findViewById(R.id.my_attr_skin);
        faceView = rootView.findViewById(R.id.my_attr_face);
        nameView = rootView.findViewById(R.id.my_attr_name);
        idView = rootView.findViewById(R.id.my_attr_id);
        levelView = rootView.findViewById(R.id.my_attr_level);
        rootView.findViewById(R.id.my_attr_header).setOnClickListener(this);
        rootView.findViewById(R.id.my_attr_edit).setOnClickListener(this);
        rootView.findViewById(R.id.my_attr_setting).setOnClickListener(this);
        adapter = new PersonalPageAdapter(hostActivity, AccountManager.getInstance().getAccountId(), pageId);
        ((ListView) rootView.findViewById(R.id.my_attr_list)).setAdapter(adapter);
        refresh();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.my_attr_header) {
            openAnchorPage();
        } else if (id == R.id.my_attr_edit) {
            openEditAttribute();
        } else if (id == R.id.my_attr_setting) {
            startActivity(new Intent(hostActivity, SettingAct.class));
        }
    }

    /** Shows the account as it is now and asks for the page's decoration. */
    @Override
    public void refresh() {
        if (rootView == null) {
            return;
        }
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        faceView.displayImage(info.face, R.drawable.default_icon);
        nameView.setText(info.nickname);
        // the short id where the account has one, as the profile pages show it
        boolean hasShortId = !TextUtils.isEmpty(info.shortId) && !"0".equals(info.shortId);
        idView.setText(getString(R.string.short_id, hasShortId ? info.shortId : info.uid));
        levelView.setLevel((int) info.level);
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                HomePageDataMgr.buildAnchorPageKey(info.uid, pageId));
        if (cards.isEmpty()) {
            CardDataBO fixedCard = new CardDataBO();
            fixedCard.type = 1008;
            cards.add(fixedCard);
        }
        adapter.notifyDataSetChanged();
        requestDecoration();
    }

    /** 200: the page's decoration came (its skin goes on the header); 202: the account was fetched for the editor. */
    @Override
    protected void onMessage(Message message) {
        if (message.what == 200) {
            if (message.arg1 == 1 && message.obj instanceof AccountInfo) {
                skinView.imageHelper.applySkin(((AccountInfo) message.obj).skinEntity);
            }
        } else if (message.what == 202) {
            refresh();
            hostActivity.startActivityForResult(new Intent(hostActivity, EditAttribActivity.class), 260);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 260) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HomePageDataMgr.getInstance().removeConfig(HomePageDataMgr.buildAnchorPageKey(AccountManager.getInstance().getAccountId(), pageId));
    }
}
