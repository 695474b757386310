/*
 * Groups asset file names as public String constants, so callers share one name instead of
 * repeating literals. Each value is a bare file name with its extension: the .webp ones belong to
 * join or entry effects and stage task icons, and the .png ones to playground entry images and a
 * coin icon. The class has no methods or state.
 */
package com.cmcm.view;

public class ImageTag {

    public static final String stage_task_icon_other = "stage_task_icon_other.webp";

    public static final String stage_task_icon_us = "stage_task_icon_us.webp";

    public static final String live_join_fansgroup_wp = "fansgroup_join_style.webp";

    /**
     * The value Effect.webp does not follow the constant's name, so callers get this file and not
     * one named after the constant.
     */
    public static final String halloween_join = "Effect.webp";

    public static final String first_charge_join = "first_charge_join.webp";

    public static final String live_flash_big_rich_small_wp = "live_flash_big_rich_small_wp.webp";

    //新进场样式 LV60
    public static final String live_flash_lv60_wp = "live_flash_lv60_wp.webp";

    //新进场样式 PK
    public static final String live_flash_pk_wp = "live_flash_pk_wp.webp";

    //新进场样式 LV40
    public static final String live_flash_lv40_wp = "live_flash_lv40_wp.webp";

    //新进场样式 LV30
    public static final String live_flash_lv30_wp = "live_flash_lv30_wp.webp";

    //新进场样式 土豪
    public static final String tuhao_join = "tuhao_join.webp";

    /**
     * 游乐场入口样式
     **/
    public static final String search_playground_quizbiz = "search_playground_quizbiz.png";
    public static final String search_playground_doll = "search_playground_doll.png";
    public static final String search_playground_charades = "search_playground_charades.png";
    public static final String search_playground_mealtime = "search_playground_mealtime.png";

    public static final String search_playground_pk = "search_playground_pk.png";

    /**
     * The value is coin.png, which differs from the constant's name.
     */
    public static final String stage_task_icon_coin = "coin.png";

}
