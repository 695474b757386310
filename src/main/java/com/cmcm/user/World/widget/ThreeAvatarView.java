/*
 * Inflates a layout holding three round avatar images. It fills them, in order, from the face URLs
 * of up to the first three users, with a default round drawable as the placeholder.
 */
package com.cmcm.user.World.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.cmcm.user.World.bean.WorldRankDetailUserBean;
import com.cmcm.user.view.RoundImageView;

import java.util.List;

public class ThreeAvatarView extends FrameLayout {

    private Context context;
    private RoundImageView[] avatars = new RoundImageView[3];

    public ThreeAvatarView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_world_three_avatar, this);
        avatars[0] = (RoundImageView) findViewById(R.id.avatar1);
        avatars[1] = (RoundImageView) findViewById(R.id.avatar2);
        avatars[2] = (RoundImageView) findViewById(R.id.avatar3);
    }

    public void setData(List<WorldRankDetailUserBean> beanList) {
        if (avatars[0] != null && avatars[1] != null && avatars[2] != null && beanList != null && beanList.size() > 0) {
            // Caps the count at three: five users fill all three slots, while two users fill slots
            // 0 and 1 and leave slot 2 as it was.
            int max = beanList.size() < 3 ? beanList.size() : 3;
            for (int i = 0; i < max; i++) {
                if (avatars[i] != null)
                    avatars[i].displayImage(beanList.get(i).face, R.drawable.default_round_img);
            }
        }
    }
}
