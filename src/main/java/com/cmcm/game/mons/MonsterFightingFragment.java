package com.cmcm.game.mons;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cmcm.game.monsterfighting.InfoResult;
import com.cmcm.game.monsterfighting.Weapon;
import com.cmcm.livesdk.R;
import com.cmcm.view.FrescoImageWarpper;

/**
 * A viewer's monster fight in a room: the monster's volume left of its total and the chosen
 * weapon. A tap on the weapon ends the round with the fight's info (the room offers the weapons
 * again); closing the fight tells the listener it finished.
 */
public class MonsterFightingFragment extends DialogFragment implements View.OnClickListener {

    public interface Listener {
        void onResult(InfoResult result);

        void onFinish();
    }

    public String monsterId;
    public String liveId;
    public String hostId;
    public InfoResult infoResult;
    public Weapon weapon;
    public Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_monster_fighting, container, false);
        ProgressBar volume = (ProgressBar) view.findViewById(R.id.monster_fight_volume);
        TextView value = (TextView) view.findViewById(R.id.monster_fight_value);
        if (infoResult != null && infoResult.volumeTotal > 0) {
            volume.setMax(100);
            volume.setProgress((int) (infoResult.volumeLeft * 100 / infoResult.volumeTotal));
            value.setText(infoResult.volumeLeft + "/" + infoResult.volumeTotal);
        }
        FrescoImageWarpper weaponIcon = (FrescoImageWarpper) view.findViewById(R.id.monster_fight_weapon);
        weaponIcon.displayImage(weapon == null ? null : weapon.iconUrl, 0);
        weaponIcon.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onResult(infoResult);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onFinish();
        }
    }
}
