package com.torrovex.cmvideo.chat.bulletin;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cm.kinfoc.BaseTracerImpl;

import de.greenrobot.event.EventBus;

/**
 * The bulletin on the live's screen: it holds the shown bulletin, the rect it may be moved in (its
 * parent's), and its own rect on the screen, which the board's guide lets touches pass through.
 */
public class BulletinView extends FrameLayout {

    /** Asks the screen to show the popup of a bulletin at a point, within a rect. */
    public static class PopupEvent {
        public final String vid;
        public final int source;
        public final int bulletinId;
        public final Rect scope;
        public final int centerX;
        public final int centerY;

        PopupEvent(String vid, int source, int bulletinId, Rect scope, int centerX, int centerY) {
            this.vid = vid;
            this.source = source;
            this.bulletinId = bulletinId;
            this.scope = scope;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }

    private BulletinInfo bulletinInfo = new BulletinInfo();

    public BulletinView(Context context) {
        super(context);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BulletinInfo getBulletinInfo() {
        return bulletinInfo;
    }

    public void setBulletinInfo(BulletinInfo info) {
        bulletinInfo = info == null ? new BulletinInfo() : info;
        if (bulletinInfo.bulletin == null) {
            bulletinInfo.update();
        }
        setX(bulletinInfo.left);
        setY(bulletinInfo.top);
    }

    /** The rect the bulletin may be moved in: its parent's, in the parent. */
    public Rect getScopeRect() {
        View parent = (View) getParent();
        return parent == null ? new Rect() : new Rect(0, 0, parent.getWidth(), parent.getHeight());
    }

    /** The bulletin's own rect on the screen. */
    public Rect getRectForPass() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    /** Reports the bulletin's popup and asks the screen to show it. */
    public static void showBulletinPopup(String vid, int source, int bulletinId, Rect scope, int centerX, int centerY) {
        new BaseTracerImpl("kewl_bulletin_popup").put("vid", vid).put("source", source).put("bulletin_id", bulletinId).report();
        EventBus.getDefault().post(new PopupEvent(vid, source, bulletinId, scope, centerX, centerY));
    }
}
