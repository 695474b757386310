package com.torrovex.cmvideo.chat.gift;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.recycler.BonusUserAdapter;

import java.util.List;

/**
 * The host's bonus panel over the room: the record of the users who got the host's bonuses, a
 * button that sends a new bonus and one that takes the bonus the host was given; the room answers
 * both through HostBonusInterface.
 */
public class HostBonusDialog {

    /** What the panel tells the room. */
    public interface HostBonusInterface {
        void onSendBonus();

        void onReceiveBonus();

        /** The panel is asked for (from 0: the room's bonus entry; else the host's card). */
        void onOpenBonus(int from);
    }

    private final Activity activity;
    private final HostBonusInterface callback;
    private final List<GrabAllBonusesResult.BonusUser> namedList;
    private Dialog dialog;
    private BonusUserAdapter adapter;

    public HostBonusDialog(Activity activity, HostBonusInterface callback, List<GrabAllBonusesResult.BonusUser> namedList) {
        this.activity = activity;
        this.callback = callback;
        this.namedList = namedList;
    }

    /** Opens the panel at the bottom of the room, its record drawn again. */
    public void showPanel() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = activity.getLayoutInflater().inflate(R.layout.host_bonus_dialog, null);
            ListView list = (ListView) view.findViewById(R.id.host_bonus_list);
            if (namedList != null) {
                adapter = new BonusUserAdapter(activity, namedList);
                list.setAdapter(adapter);
            }
            view.findViewById(R.id.host_bonus_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSendBonus();
                    }
                }
            });
            view.findViewById(R.id.host_bonus_receive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                    if (callback != null) {
                        callback.onReceiveBonus();
                    }
                }
            });
            dialog.setContentView(view);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dialog.show();
    }

    public boolean isPanelShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hidePanel() {
        if (isPanelShowing()) {
            dialog.dismiss();
        }
    }
}
