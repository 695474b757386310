/*
 * Hosts a single WorldLiveFragment in a frame under a custom title bar titled "World". Tapping the
 * title bar's back component, id 2, closes the screen with finishWithTransition, and any other
 * component id is ignored. start() is the way in and does nothing when given a null context.
 */
package com.cmcm.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;

public class WorldLiveActivity extends BaseActivity {

    // current fragment
    private WorldLiveFragment worldLiveFragment;

    private ActCustomTitleLayout titleLayout;
    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_world_live);

        titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
        container = (FrameLayout) findViewById(R.id.world_live_layout);

        titleLayout.withTitleBack().withTitleText().setTitleText("World");
        titleLayout.setOnComponentClicked(new ActCustomTitleLayout.OnComponentClicked() {
            @Override
            public void onComponentSelected(byte componentId) {
                // Widens the byte component id to int for the switch.
                int id = componentId;
                switch (id) {
                    // back button
                    case 2:
                        finishWithTransition();
                        break;
                    default :
                        break;
                }
            }
        });

        // The fragment is placed in the world_live_layout container and committed at once.
        worldLiveFragment = new WorldLiveFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.world_live_layout, worldLiveFragment)
            .commit();
    }

    /**
     * Launches this screen from any context; a null context is skipped with no error.
     */
    public static void start(Context context) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, WorldLiveActivity.class);
        context.startActivity(intent);
    }

}
