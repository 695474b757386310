/*
 * Static helpers for the gift panel: they work out why a gift is locked, build and place the
 * preview and count-choice popups, run view animations through a Handler, and size the gift grid
 * from the screen orientation. No state is kept between calls; each call reads the app context's
 * resources or configuration when it runs, so its results follow the current orientation.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cm.common.device.DeviceUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.RTLPopupWindow;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.SendGrade;
import com.torrovex.cmvideo.chat.gift_v2.view.GiftPreviewPopupWindow;

import java.util.List;

/**
 * Utility methods for gift package
 *
 */
public class GiftUtils {
    /**
     * Receives the tapped grade together with the popup that holds it.
     */
    public static interface OnGradeItemClickListener {
        void onGradeClick(SendGrade grade, PopupWindow popupWindow);
    }

    public interface OnResetLayoutParams {
        void setOrientation(int orientation);
    }

    /**
     * Checks lock types in the order two, five, three, four, else applies the level rule; returns
     * a display message, or null when the requirement is met. Type two needs a VIP account, five a
     * fans group, three either guardian flag, four the super guardian flag.
     */
    public static String getLockReason(GiftV2 gift, boolean hasFansGroup,
                                       boolean hasGuardian, boolean hasSuperGuardian, long level) {
        int reason = 0;
        if (gift.isLockTypeTwo()) {
            if (!AccountManager.getInstance().getCurrentInfo().isVip()) {
                reason = R.string.vip_required;
            }
        } else if (gift.isLockTypeFive()) {
            if (!hasFansGroup) {
                reason = R.string.buy_fansgourp_required;
            }
        } else if (gift.isLockTypeThree()) {
            if(!hasGuardian && !hasSuperGuardian) {
                reason = R.string.buy_guardian_required;
            }
        } else if (gift.isLockTypeFour()) {
            if(!hasSuperGuardian) {
                reason = R.string.buy_guardian_required;
            }
        } else {
            // Example: levelRequired 30 with level 25 returns the level_no_reach text formatted
            // with 30, and level 30 or more returns null. A levelRequired of 120 is never met
            // here: level exactly 120 gives level_reach_120, any other level gives
            // level_no_reach_120.
            if (level >= gift.levelRequired && gift.levelRequired != 120) {
                //大于level 值的时候不锁定礼物
            } else {
                if (gift.levelRequired != 120) {
                    reason = R.string.level_no_reach;
                    String str = ApplicationDelegate.getContext().getResources().getString(reason, gift.levelRequired);
                    return str;
                } else {
                    if(level == 120){
                        reason = R.string.level_reach_120;
                    }else {
                        reason = R.string.level_no_reach_120;
                    }
                }
            }
        }
        // Resource ids are positive, so 0 means no lock reason was chosen.
        if (reason > 0) {
            return ApplicationDelegate.getContext().getResources().getString(reason);
        }
        return null;
    }

    /**
     * Returns the popup at once but shows it only after the image loads; returns null when there
     * is no anchor.
     */
    public static GiftPreviewPopupWindow showGiftPreview(final View anchor, final String url,
                                                         final String checkArea, final GiftPopupWindowManager manager) {
        if (anchor == null) {
            return null;
        }
        View previewView = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.gift_preview_popup, null);
        final FrescoImageWarpper previewImage = (FrescoImageWarpper) previewView.findViewById(R.id.gift_preview_img);
        final GiftPreviewPopupWindow popup = new GiftPreviewPopupWindow(previewView,
                DimenUtils.dpToPx(150.0F), DimenUtils.dpToPx(153.0F));
        // Outside touches are accepted without taking focus; the background drawable set below is
        // what lets an outside touch dismiss a PopupWindow.
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.update();
        popup.setBackgroundDrawable(new BitmapDrawable());
        CommonsSDK.loadImage(url, new ImageUtils.LoadImageCallback() {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The load can finish late, so the show is dropped if the popup is already showing
                // or was dismissed, if the manager's current area is set and differs from
                // checkArea, if previews are off, or if the anchor's activity is finishing or
                // destroyed.
                if (popup == null || anchor == null || popup.isShowing() || popup.dismissed) {
                    return;
                }

                if (manager != null && !TextUtils.isEmpty(manager.currentArea)
                        && !TextUtils.equals(manager.currentArea, checkArea)) {
                    return;
                }

                if (manager != null && !manager.previewEnabled) {
                    return;
                }

                if (anchor.getContext() == null) {
                    return;
                }

                if (anchor.getContext() instanceof Activity) {
                    Activity activity = (Activity) anchor.getContext();
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return ;
                    }
                }

                // Centers the popup over the anchor with its bottom on the anchor's top. Example:
                // anchor at x 300, width 200, popup width 450 gives xOffset -125, so x 175. Any
                // exception from showing is swallowed.
                previewImage.displayImage(url, 0);
                int[] point = new int[2];
                anchor.getLocationInWindow(point);
                int anchorWidth = anchor.getWidth();
                int popupWidth = popup.getWidth();
                int popupHeight = popup.getHeight();
                int xOffset = (anchorWidth - popupWidth) / 2;
                try {
                    popup.showAtLocation(anchor, Gravity.NO_GRAVITY, point[0] + xOffset, point[1] - popupHeight);

                } catch (Exception ignored) {

                }
            }
        });

        return popup;
    }

    /**
     * Builds a column of count rows, one per grade with a 1dp divider between neighbours, but does
     * not show it. Returns the popup with x and y offsets for placing it, or null for a missing
     * anchor or context or an empty grade list.
     */
    public static Pair<PopupWindow, int[]> showGradePopup(final View anchor, List<SendGrade> grades, Context context,
                                                          final OnGradeItemClickListener clickListener) {
        if (anchor == null || grades == null || grades.isEmpty() || context == null) {
            return null;
        }
        View gradeContainerView = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.gift_grade_popup, null);
        LinearLayout gradeContainer = (LinearLayout) gradeContainerView.findViewById(R.id.grade_container);
        int width = DimenUtils.dpToPx(90.0F);
        // 41dp per grade covers a 40dp row plus its divider; subtract the divider the last row
        // lacks, then add 68 raw pixels. Example: three grades at density 1 give 123 - 1 + 68 =
        // 190.
        int height = DeviceUtils.dpToPx(context, 41.0F) * grades.size() - DeviceUtils.dpToPx(context, 1.0F) + 68;
        final PopupWindow popup = new RTLPopupWindow(gradeContainerView, width, height);

        for (int i = 0; i < grades.size(); i++) {
            final SendGrade grade = grades.get(i);
            TextView gradeView = new TextView(context);
            gradeView.setText(String.valueOf(grade.count));
            gradeView.setTextColor(0xFF3B3B40);
            gradeView.setTextSize(12.0F);
            gradeView.setGravity(Gravity.CENTER);
            gradeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Each listener captures its own grade, because grade is a final local of
                        // its iteration.
                        clickListener.onGradeClick(grade, popup);
                    }
                }
            });

            int itemHeight = DeviceUtils.dpToPx(context, 40.0F);
            gradeContainer.addView(gradeView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

            if (i != grades.size() - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFd3d3d3);
                int dividerHeight = DeviceUtils.dpToPx(context, 1.0F);
                gradeContainer.addView(divider, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
            }
        }

        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.update();
        popup.setBackgroundDrawable(new BitmapDrawable());

        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int popupWidth = popup.getWidth();
        int popupHeight = popup.getHeight();
        // The y offset is minus the anchor height and the popup height, so measured from the
        // anchor's bottom edge the popup ends at the anchor's top, centered horizontally.
        int xOffset = (anchorWidth - popupWidth) / 2;
        int yOffset = -anchorHeight - popupHeight;

        return new Pair<PopupWindow, int[]>(popup, new int[]{xOffset, yOffset});
    }

    /**
     * Runs the scale animation on the handler's thread; with no handler nothing happens, and a
     * null target or context is skipped when the post runs.
     */
    public static void playScaleAnim(final View target, Handler handler) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (target != null && target.getContext() != null) {
                    Animation scale = AnimationUtils.loadAnimation(target.getContext(),
                            R.anim.gift_scale_anim);
                    target.startAnimation(scale);
                }
            }
        });
    }

    public static void playAnim(final View target, Handler handler, final int animResId) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (target != null && target.getContext() != null) {
                    Animation anim = AnimationUtils.loadAnimation(target.getContext(), animResId);
                    // One repeat means the animation plays twice in all.
                    anim.setRepeatCount(1);
                    target.startAnimation(anim);
                }
            }
        });
    }

    /**
     * Any orientation other than landscape, undefined included, is reported as portrait; a null
     * configuration falls back to the app context's current one. paramsSetter must not be null.
     */
    public static void updateLayoutOrientation(Configuration configuration,
                                               OnResetLayoutParams paramsSetter) {
        if (configuration != null) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                paramsSetter.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                paramsSetter.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        } else {
            Configuration current = ApplicationDelegate.getContext().getResources().getConfiguration();
            if (current != null && current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                paramsSetter.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                paramsSetter.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Seven columns in landscape, eight otherwise.
     */
    public static int getGiftColumnCount() {
        boolean landscape = ApplicationDelegate.getContext().getResources().getConfiguration().orientation
                ==
                Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            return 7;
        }
        return 8;
    }

    /**
     * Width is one seventh of the screen height in landscape and a quarter of the screen width
     * otherwise, so a 1080px portrait width gives 270. Height is the gift_bag_item_height
     * dimension truncated to int. Returns {width, height}.
     */
    public static final int[] getGiftItemSize() {
        int w;
        if (GiftUtils.isLandscape()) {
            w = DimenUtils.getScreenHeight() / 7;
        } else {
            w = DimenUtils.getScreenWidth() / 4;
        }
        int h = (int) ApplicationDelegate.getAppContext().getResources().getDimension(R.dimen.gift_bag_item_height);
        return new int[]{w, h};
    }

    public static boolean isLandscape() {
        Configuration configuration = ApplicationDelegate.getContext().getResources().getConfiguration();
        return null != configuration && Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
    }

    /**
     * 判断是否为可见的gift
     */
    public static boolean isShowable(GiftV2 gift) {
        if (null != gift) {
            // A gift also needs at least one send grade besides passing the visibility rule below.
            boolean haveGrade = null != gift.sendGrades && !gift.sendGrades.isEmpty();
            // Only gifts marked visible qualify, and lock type 6 and animation types 1000,
            // 1001 and 7700 are always excluded.
            boolean maybeGift = gift.visible && 6 != gift.lockType && 1000 != gift.animationType && 1001 != gift.animationType && 7700 != gift.animationType;
            return (haveGrade && maybeGift);
        }
        return false;
    }
}
