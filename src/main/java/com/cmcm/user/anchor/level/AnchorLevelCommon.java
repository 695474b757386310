/*
 * Static lookup tables map numeric privilege codes to drawable and string resource ids. They are
 * filled once in a static block and not changed afterwards by any shown code. getBorderImageName
 * separately maps an anchor level to the file name of its border image.
 */
package com.cmcm.user.anchor.level;

import com.cmcm.livesdk.R;

import java.util.HashMap;

public class AnchorLevelCommon {

    /**
     * Keys are privilege codes and values are R.drawable ids. Several codes share an icon; for
     * example, 90005 and 11003 both map to anchor_level_priv_shortid.
     */
    private static final HashMap<Integer, Integer> levelDrawables = new HashMap<>();
    /**
     * Uses exactly the same key set as levelDrawables, with R.string ids as values. Titles are
     * shared more widely: 30002, 60003 and 70003 all map to anchor_level_priv_new_filters, and
     * 10002 and 70002 both map to anchor_level_priv_new_stickers.
     */
    private static final HashMap<Integer, Integer> levelTitles = new HashMap<>();

    static {
        levelDrawables.put(10001, R.drawable.anchor_level_priv_beam);
        levelDrawables.put(10002, R.drawable.anchor_level_priv_cover);

        levelDrawables.put(20001, R.drawable.anchor_level_priv_filters);
        levelDrawables.put(20002, R.drawable.anchor_level_priv_beam3);
        levelDrawables.put(20003, R.drawable.anchor_level_priv_unitlive);

        levelDrawables.put(30001, R.drawable.filter_milk);
        levelDrawables.put(30002, R.drawable.anchor_level_priv_cat);

        levelDrawables.put(40002, R.drawable.filter_pink);
        levelDrawables.put(50001, R.drawable.anchor_level_priv_groupup);
        levelDrawables.put(50002, R.drawable.anchor_level_priv_groupcreate);
        levelDrawables.put(50003, R.drawable.filter_deep);

        levelDrawables.put(60001, R.drawable.anchor_level_priv_daytask);
        levelDrawables.put(60002, R.drawable.anchor_level_priv_livedate);
        levelDrawables.put(60003, R.drawable.filter_vivid);
        // Codes 60004 and 90007 use admin icons and admin title strings rather than
        // anchor_level_priv resources.
        levelDrawables.put(60004, R.drawable.level_admin_icon);

        levelDrawables.put(70001, R.drawable.anchor_level_priv_starapply);
        levelDrawables.put(70002, R.drawable.anchor_level_priv_hiphop);
        levelDrawables.put(70003, R.drawable.filter_snow);

        levelDrawables.put(80001, R.drawable.anchor_level_priv_faceboard);
        levelDrawables.put(80002, R.drawable.anchor_level_priv_roomadmin);
        levelDrawables.put(80003, R.drawable.anchor_level_priv_action);
        levelDrawables.put(80004, R.drawable.anchor_level_priv_vflag);
        levelDrawables.put(80005, R.drawable.anchor_level_priv_goldsign);

        levelDrawables.put(90001, R.drawable.anchor_level_priv_facehatv);
        levelDrawables.put(90002, R.drawable.anchor_level_priv_cardboard);
        levelDrawables.put(90003, R.drawable.anchor_level_priv_main);
        levelDrawables.put(90005, R.drawable.anchor_level_priv_shortid);

        levelDrawables.put(90007, R.drawable.level_super_admin_icon);

        // Code 11001 has its own super cardboard icon but reuses the card-frame title of 90002.
        // Code 11003 reuses both the icon and the title of 90005.
        levelDrawables.put(11001, R.drawable.anchor_level_priv_cardboard_super);
        levelDrawables.put(11003, R.drawable.anchor_level_priv_shortid);

        levelTitles.put(10001, R.string.anchor_level_priv_beam);
        levelTitles.put(10002, R.string.anchor_level_priv_new_stickers);

        levelTitles.put(20001, R.string.anchor_level_priv_filters);
        levelTitles.put(20002, R.string.anchor_level_priv_beam3);
        levelTitles.put(20003, R.string.anchor_level_priv_group_broadcast);

        levelTitles.put(30001, R.string.filter_milk);
        levelTitles.put(30002, R.string.anchor_level_priv_new_filters);

        levelTitles.put(40002, R.string.filter_pink);
        levelTitles.put(50001, R.string.anchor_level_priv_upgrade_fam);
        levelTitles.put(50002, R.string.anchor_level_priv_create_5_fams);
        levelTitles.put(50003, R.string.filter_deep);

        levelTitles.put(60001, R.string.anchor_level_priv_broadcaster_task);
        levelTitles.put(60002, R.string.anchor_level_priv_live_data);
        levelTitles.put(60003, R.string.anchor_level_priv_new_filters);
        levelTitles.put(60004, R.string.super_admin_level_tv);

        levelTitles.put(70001, R.string.anchor_level_priv_apply_talents);
        levelTitles.put(70002, R.string.anchor_level_priv_new_stickers);
        levelTitles.put(70003, R.string.anchor_level_priv_new_filters);

        levelTitles.put(80001, R.string.anchor_level_priv_avatar_frame);
        levelTitles.put(80002, R.string.anchor_level_priv_increase_admins);
        levelTitles.put(80003, R.string.anchor_level_priv_join_events);
        levelTitles.put(80004, R.string.anchor_level_priv_apply_certified);
        levelTitles.put(80005, R.string.anchor_level_priv_gold_sign);

        levelTitles.put(90001, R.string.anchor_level_priv_avatar_frame);
        levelTitles.put(90002, R.string.anchor_level_priv_card_frame);
        levelTitles.put(90003, R.string.anchor_level_priv_home_style);
        levelTitles.put(90005, R.string.anchor_level_priv_short_id);
        levelTitles.put(90007, R.string.super_admin_two_level_tv);

        levelTitles.put(11001, R.string.anchor_level_priv_card_frame);
        levelTitles.put(11003, R.string.anchor_level_priv_short_id);
    }

    /**
     * Levels map to bands by checking upper bounds in ascending order. Level 0 gives an empty
     * string, 1–9 bronze, 10–19 silver, 20–29 gold, 30–39 platinum, and 40 or more diamond. For
     * example, 25 fails the "< 10" and "< 20" checks and passes "< 30", so it gets gold. A
     * negative level is below 10 and gets bronze. Only the diamond name ends in .png; the others
     * end in .webp.
     */
    public static String getBorderImageName(int level) {
        if (level == 0) {
            return "";
        }

        if (level < 10) {
            return "anchor_level_border_bronze.webp";
        }

        if (level < 20) {
            return "anchor_level_border_silver.webp";
        }

        if (level < 30) {
            return "anchor_level_border_gold.webp";
        }

        if (level < 40) {
            return "anchor_level_border_platinum.webp";
        }

        return "anchor_level_border_diamond.png";
    }
}
