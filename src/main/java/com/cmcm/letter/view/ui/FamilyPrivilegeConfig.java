/*
 * Maps a family level to its drawable and string resources and builds the web page URLs for a
 * family. Each level lookup cuts the level to at most 5 and indexes a five-entry table with level
 * minus one, so level 1 reads the first entry and any level above 5 reads the last. The URL
 * builders start from base addresses fixed when the class loads. They append the group id and any
 * other query values, then add a test-host flag when the app points at the test server.
 */
package com.cmcm.letter.view.ui;

import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.R;

/**
 * 系统管理家族信息的帮助类.
 */
public class FamilyPrivilegeConfig {

  /** 家族等级的图标. */
  private static final int[] levelIcons = new int[] {
      R.drawable.icon_fam_lv1,
      R.drawable.icon_fam_lv2,
      R.drawable.icon_fam_lv3,
      R.drawable.icon_fam_lv4,
      R.drawable.icon_fam_lv5
  };

  /**
   * Asset names of the level badges, used by name rather than by resource id. They are in the same
   * order and of the same length as levelIcons, whose length getLevelIconName uses for the modulo.
   */
  private static final String[] levelIconNames = new String[]{
      "icon_family_lv1.webp",
      "icon_family_lv2.webp",
      "icon_family_lv3.webp",
      "icon_family_lv4.webp",
      "icon_family_lv5.webp"
  };

  /** 家族等级的背景图. */
  private static final int[] levelBackgrounds = new int[] {
      R.drawable.bg_fam_lv1,
      R.drawable.bg_fam_lv2,
      R.drawable.bg_fam_lv3,
      R.drawable.bg_fam_lv4,
      R.drawable.bg_fam_lv5
  };

  /** 家族等级的称号. */
  private static final int[] levelTitles = new int[]{
      R.string.title_fam_lv1,
      R.string.title_fam_lv2,
      R.string.title_fam_lv3,
      R.string.title_fam_lv4,
      R.string.title_fam_lv5
  };

  /** 家族等级的特权介绍. */
  private static final int[][] privilegeTexts = new int[][] {
      {R.string.family_privilege_badge, R.string.family_privilege_mission},
      {R.string.family_privilege_ui, R.string.family_privilege_member},
      {R.string.family_privilege_head, R.string.family_privilege_gift},
      {R.string.family_privilege_specialeffects, R.string.family_privilege_recommend},
      {R.string.family_privilege_unblock}
  };

  /** 家族等级的特权图标. */
  private static final int[][] privilegeIcons = new int[][] {
      {R.drawable.icon_family_privilege_badge, R.drawable.icon_family_privilege_mission},
      {R.drawable.icon_family_privilege_ui, R.drawable.icon_family_privilege_member},
      {R.drawable.icon_family_privilege_head, R.drawable.icon_family_privilege_gift},
      {R.drawable.icon_family_privilege_specialeffects, R.drawable.icon_family_privilege_recommend},
      {R.drawable.icon_family_privilege_unblock}
  };

  /** 家族特权网页. */
  public static final String privilegeUrl = ServerAddressUtils.getWebHost() + "/app/kingdom-privilege/dist/index.html?";
  /** 家族等级排行网页. */
  private static final String sortUrl = ServerAddressUtils.getWebHost() + "/app/kingdom-privilege/dist/sort.html?";
  /** 家族每日排行网页. */
  public static final String dailyUrl = ServerAddressUtils.getWebHost() + "/app/kingdom-daily/dist/index.html?";
  /** 家族任务列表页. */
  public static final String activeUrl = ServerAddressUtils.getWebHost() + "/app/kingdom-active/dist/index.html?";
  /** 家族任务详情页. */
  public static final String activeViewUrl = ServerAddressUtils.getWebHost() + "/app/kingdom-active/dist/view.html?";
  /** 家族当前任务获胜者页面. */
  public static final String winnerUrl = ServerAddressUtils.getWebHost() + "/app/kingdom-active/dist/winner.html";

  /**
   * Values returned by getLevelNumber, one for each level from 1 to 5.
   */
  public static final int[] levelNumbers = new int[]{5, 6, 7, 8, 9};

  public static int getLevelIcon(int level) {
    // 目前支持五个等级.
    level = Math.min(level, 5);
    // For levels 1 to 5 the modulo leaves level minus one unchanged: level 3 gives index 2, and
    // level 12 is first cut to 5, giving index 4. Levels of 0 or below are not raised here: 0
    // gives (0 - 1) % 5 = -1 and the array access throws, so callers must pass at least 1.
    return levelIcons[(level - 1) % levelIcons.length];
  }

  public static String getLevelIconName(int level) {
    level = Math.min(level, 5);
    // Indexes by the length of levelIcons, which equals this table's five entries, so the name
    // matches the icon getLevelIcon returns for the same level.
    return levelIconNames[(level - 1) % levelIcons.length];
  }

  public static int getLevelBackground(int level) {
    level = Math.min(level, 5);
    return levelBackgrounds[(level - 1) % levelBackgrounds.length];
  }

  public static int getLevelTitle(int level) {
    level = Math.min(level, 5);
    return levelTitles[(level - 1) % levelTitles.length];
  }

  public static int[] getPrivilegeTexts(int level) {
    level = Math.min(level, 5);
    // Levels 1 to 4 get two entries, while level 5 and above get a one-entry row.
    // FamilyUpgradeDialog hides its second row when the array has length 1.
    return privilegeTexts[(level - 1) % levelTitles.length];
  }

  public static int[] getPrivilegeIcons(int level) {
    level = Math.min(level, 5);
    // Rows match getPrivilegeTexts position by position, so icon i belongs to text i for the same
    // level.
    return privilegeIcons[(level - 1) % levelTitles.length];
  }

  public static int getLevelNumber(int level) {
    // Unlike the other lookups, this one handles 0 and negative levels itself, returning the level
    // 1 value instead of reaching a negative index.
    if (level <= 0) {
      return levelNumbers[0];
    }

    level = Math.min(level, 5);
    return levelNumbers[(level - 1) % levelTitles.length];
  }

  public static String getPrivilegeUrl(String id) {
    // privilegeUrl already ends in "?", so the first parameter goes on without a separator. For id
    // "42" on the test server the result is the web host followed by
    // /app/kingdom-privilege/dist/index.html?gid=42&host=test. A null id becomes the text null.
    StringBuilder url = new StringBuilder(privilegeUrl);
    url.append("gid=" + String.valueOf(id));
    if (CommonConflict.isTestServer) {
      url.append("&host=test");
    }
    return url.toString();
  }

  public static String getSortUrl(String id) {
    StringBuilder url = new StringBuilder(sortUrl);
    url.append("gid=" + String.valueOf(id));
    if (CommonConflict.isTestServer) {
      url.append("&host=test");
    }
    return url.toString();
  }

  public static String getDailyUrl(String id, String day) {
    StringBuilder url = new StringBuilder(dailyUrl);
    url.append("gid=" + String.valueOf(id));
    // day is appended as rankday without any encoding, so it must already be valid in a query
    // string.
    url.append("&rankday=" + String.valueOf(day));
    if (CommonConflict.isTestServer) {
      url.append("&host=test");
    }
    return url.toString();
  }

  public static String getActiveUrl(String id) {
    StringBuilder url = new StringBuilder(activeUrl);
    url.append("gid=" + String.valueOf(id));
    if (CommonConflict.isTestServer) {
      url.append("&host=test");
    }
    return url.toString();
  }

  public static String getActiveViewUrl(String id, String actId) {
    StringBuilder url = new StringBuilder(activeViewUrl);
    url.append("gid=" + String.valueOf(id));
    // Both ids are appended as raw text, gid first and then actid, ahead of the optional host
    // flag.
    url.append("&actid=" + String.valueOf(actId));
    if (CommonConflict.isTestServer) {
      url.append("&host=test");
    }
    return url.toString();
  }

  /**
   * winnerUrl has no trailing "?", so the separator is added here before "gid=".
   */
  public static String getWinnerUrl(String id, String actId) {
    StringBuilder url = new StringBuilder(winnerUrl);
    url.append("?gid=" + String.valueOf(id));
    url.append("&actid=" + String.valueOf(actId));
    if (CommonConflict.isTestServer) {
      url.append("&host=test");
    }
    return url.toString();
  }
}
