/*
 * Static helpers for a live-streaming client's user screens: they check sign-up input (email,
 * password, phone, birthday), shorten follower and coin counts into K/M/B text, map user and
 * broadcaster levels to drawables or drawn badge bitmaps, and build web-page URLs. The URLs add
 * account id, session token, country and language read from the account, session and environment
 * singletons at call time. Some helpers read remote config for feature switches and recorder
 * beauty settings. The bitmap helpers decode resources through the application context, so they
 * need it to be set before they are called.
 */
package com.cmcm.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import com.cm.common.common.DimenUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.GlobalEnv;
import com.cmcm.LocaleUtil;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

public class UserUtils {

    public enum PageType {
        ME(), OTHER(), ME_TAG(), RECOMMEND()
    }

    public enum PageKind {
        FOLLOWING, FOLLOWERS, RECOMMEND, KINGDOM, FAMILY, FRIEND
    }

    //关注,粉丝,好友
    public enum FollowType {
        FOLLOWING, FOLLOWERS, FRIEND
    }

    public static boolean enabled;
    /**
     * Both dashboard URLs and both feature URLs are built once, when the class loads, from the web
     * host at that moment; getAcademyUrl and the other URL getters read the host on every call
     * instead.
     */
    public static final String dashboardUrl = ServerAddressUtils.getWebHost() + "/app/fdashboard/dist/index.html";
    public static final String dashboardTestUrl = ServerAddressUtils.getWebHost() + "/app/fdashboard/dist/index.html";


    public static final String featureUrl = ServerAddressUtils.getWebHost() + "/app/featuremix/dist/index.html";
    public static final String featureTestUrl = ServerAddressUtils.getWebHost() + "/app/featuremix/dist/index.html";
    /** The broadcaster reached the top level in this run (the live end's upgrade). */
    public static boolean upToLevelNine;

    public static String getAcademyUrl() {
        return ServerAddressUtils.getWebHost() + "/app/academy/dist/?source=liveEnd";
    }

    /**
     * 匹配包含特殊符号的字符串的正则表达式
     */
    public static final StringBuilder specialCharRegex = new StringBuilder("");

    static {
        // Together the appends give a regex that, used with matches(), accepts any whole string
        // with at least one of + # % \ " ' or / anywhere in it; callers must call toString() on
        // the builder before using it as a pattern.
        specialCharRegex.append("(.*)");
        specialCharRegex.append("(");
        specialCharRegex.append("\\+|#|%|\\\\|\"|'|/");
        specialCharRegex
                .append(")+");
        specialCharRegex.append("(.*)");
    }

    /**
     * 用户帐号邮箱地址是否有效
     *
     * @param email
     * @return true:有效; 否则, 无效
     */
    public static boolean isValidEmail(String email) {
        // A null or empty string fails here; everything else goes to matchesEmail, so the result
        // is exactly what matchesEmail returns.
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        if (!matchesEmail(email)) {
            return false;
        }

        return true;
    }

    /**
     * 验证邮箱
     *
     * @param email
     * @return true 合法
     */
    private static boolean matchesEmail(String email) {
        // The "@" test runs on the untrimmed string, but the pattern is matched on the trimmed
        // one, so surrounding spaces around a well-formed address are accepted.
        if (email == null || !email.contains("@")) {
            return false;
        }
        boolean result = false;
        try {
            // Any exception from the matcher is turned into false rather than passed to the
            // caller.
            result = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * 用户帐号密码是否有效
     *
     * @param password
     * @return true:有效; 否则, 无效
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // Only the length counts: 6 to 20 characters inclusive, with no rule on which characters
        // are used, so "aaaaaa" passes and a 21-character string fails.
        if (password.length() < 6 || password.length() > 20) {
            return false;
        }

        return true;
    }

    /**
     * 验证手机
     */
    public static boolean isValidPhone(String locale, String phoneprefix, String phoneNo) {
        if (TextUtils.isEmpty(phoneprefix) || TextUtils.isEmpty(phoneNo)) {
            return false;
        }
        // Prefix and number must both be digits only; "+1" or "555-1234" fail here whatever the
        // locale.
        boolean isNum11 = phoneprefix.matches("^[0-9]*$") && phoneNo.matches("^[0-9]*$");
        if (!isNum11) {
            return false;
        }

        // US and JP share one rule: 10 digits not starting with 0, or 11 digits starting with 0.
        // For example "4155550100" passes, "0415555010" fails and "04155550100" passes.
        if ("US".equalsIgnoreCase(locale)) {// 美国Code==>US
            if (phoneNo.length() == 10) {
                if (phoneNo.charAt(0) == '0') {
                    return false;
                } else {
                    return true;
                }
            } else if (phoneNo.length() == 11 && phoneNo.charAt(0) == '0') {
                return true;
            } else {
                return false;
            }
        } else if ("ID".equalsIgnoreCase(locale)) {//印尼Code==>ID
            // Indonesian numbers need 9 to 11 digits, with no rule on the first digit.
            if (phoneNo.length() < 9 || phoneNo.length() > 11) {
                return false;
            } else {
                return true;
            }
        } else if ("CN".equalsIgnoreCase(locale)) {// 国内
            // Chinese numbers must be exactly 11 digits.
            if (phoneNo.length() != 11) {
                return false;
            } else {
                return true;
            }
        } else if ("JP".equalsIgnoreCase(locale)) {// 日本Code==>JP
            if (phoneNo.length() == 10) {
                if (phoneNo.charAt(0) == '0') {
                    return false;
                } else {
                    return true;
                }
            } else if (phoneNo.length() == 11 && phoneNo.charAt(0) == '0') {
                return true;
            } else {
                return false;
            }
        }

        // Any other locale, including a null one, accepts every non-empty digit-only number of any
        // length.
        return true;
    }

    public static String formatCount(int count) {
        int integerPart;
        int decimalPart;
        String formatted = "";

        // Counts of a million or more show millions with up to three significant digits, cut off
        // rather than rounded: 1,234,567 gives integer 1 and remainder 234567, so "1.23M";
        // 1,050,000 has a 5-digit remainder, so "1.05M"; 12,345,678 gives "12.3M"; 123,456,789
        // gives "123M".
        if (count >= Math.pow(10, 6)) {
            integerPart = (int) (count / Math.pow(10, 6));
            decimalPart = (int) (count % Math.pow(10, 6));
            String strInt = Integer.valueOf(integerPart).toString();
            String strDecimal = Integer.valueOf(decimalPart).toString();
            if (strInt.length() >= 3) {
                formatted = strInt + "M";
            } else if (strInt.length() == 2) {
                // The remainder's digit count tells its leading zeros: fewer than 6 digits means
                // the first decimal is 0, so 12,050,000 shows "12.0M".
                if (strDecimal.length() == 6) {
                    formatted = strInt + "." + strDecimal.substring(0, 1) + "M";
                } else {
                    formatted = strInt + ".0" + "M";
                }
            } else if (strInt.length() == 1) {
                if (strDecimal.length() == 6) {
                    formatted = strInt + "." + strDecimal.substring(0, 2) + "M";
                } else if (strDecimal.length() == 5) {
                    formatted = strInt + ".0" + strDecimal.substring(0, 1) + "M";
                } else {
                    formatted = strInt + ".00" + "M";
                }
            }

        } else if (count >= Math.pow(10, 4)) {
            // Here the count is at least 10,000, so the thousands part always has two or more
            // digits: 12,345 gives 12 and 345, so "12.3K"; 12,050 has remainder 50, so "12.0K";
            // 123,456 gives "123K".
            integerPart = (int) (count / Math.pow(10, 3));
            decimalPart = (int) (count % Math.pow(10, 3));
            String strInt = Integer.valueOf(integerPart).toString();
            String strDecimal = Integer.valueOf(decimalPart).toString();
            if (strInt.length() >= 3) {
                formatted = strInt + "K";
            } else if (strInt.length() == 2) {
                if (strDecimal.length() == 3) {
                    formatted = strInt + "." + strDecimal.substring(0, 1) + "K";
                } else {
                    formatted = strInt + ".0" + "K";
                }
            } else if (strInt.length() == 1) {
                if (strDecimal.length() == 3) {
                    formatted = strInt + "." + strDecimal.substring(0, 2) + "K";
                } else if (strDecimal.length() == 2) {
                    formatted = strInt + ".0" + strDecimal.substring(0, 1) + "K";
                } else {
                    formatted = strInt + ".00" + "K";
                }
            }
        } else {
            // Counts under 10,000, and any negative count, are shown as plain digits.
            formatted = String.valueOf(count);
        }
        return formatted;
    }

    public static String formatLargeCount(String count) {
        // The string must be a plain number that BigDecimal can parse, or a NumberFormatException
        // is thrown.
        BigDecimal countDouble = new BigDecimal(count);

        String formatted = "";

        // Up to 999,000,000 the string goes through Integer.parseInt and formatCount, so in this
        // range it must be a whole number without a decimal point.
        if (countDouble.compareTo(new BigDecimal(999000000)) <= 0) {
            return formatCount(Integer.parseInt(count));
        }


        // Between 999,000,000 and Integer.MAX_VALUE the value is shown in billions with two
        // decimals, using DecimalFormat's default rounding: 1,500,000,000 becomes 1.5 and then
        // "1.50B".
        if (countDouble.compareTo(new BigDecimal(999000000)) > 0 && countDouble.compareTo(new BigDecimal(Integer.MAX_VALUE)) <= 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            float p = (float) (countDouble.intValue() / Math.pow(10, 9));
            String result = decimalFormat.format(p);//format 返回的是字符串
            return result + "B";
        }
        if (countDouble.compareTo(new BigDecimal(Integer.MAX_VALUE)) > 0) {
            // Above Integer.MAX_VALUE the value is first divided to two decimals only to count the
            // integer digits of the billions; that count then sets how many decimals the final
            // division keeps.
            BigDecimal result = countDouble.divide(new BigDecimal(Math.pow(10, 9)), 2, BigDecimal.ROUND_HALF_UP);//四舍五入,保留2位小数
            System.out.println("result = " + result.toString());
            //判断整数部分
            String temp = result.toString();
            int i = temp.indexOf(".");//判断是否有小数位
            if (i != -1) {
                //有小数位
                temp = temp.substring(0, i);
                //判断整数位数
                switch (temp.length()) {
                    // The switch and the check below keep about three significant digits:
                    // 12,345,678,901 first gives 12.35, its integer part has 2 digits, so it is
                    // divided again to one decimal, giving "12.3B"; 3,000,000,000 keeps two
                    // decimals and gives "3.00B"; 123,456,789,012 gives "123B".
                    case 3:
                        //3位,小数位就只有整数值了
                        result = countDouble.divide(new BigDecimal(Math.pow(10, 9)), 0, BigDecimal.ROUND_HALF_UP);
                        formatted = result + "B";
                        break;
                    case 2:
                        //2位,保留1位小数
                        result = countDouble.divide(new BigDecimal(Math.pow(10, 9)), 1, BigDecimal.ROUND_HALF_UP);
                        formatted = result + "B";
                        break;
                    case 1:
                        //1位,保留2位小数
                        result = countDouble.divide(new BigDecimal(Math.pow(10, 9)), 2, BigDecimal.ROUND_HALF_UP);
                        formatted = result + "B";
                        break;
                    default:
                        break;
                }

                // Four or more integer digits, from a trillion upward, are shown as whole billions
                // with no decimals.
                if (temp.length() > 3) {
                    //4位及以上,只有整数值
                    result = countDouble.divide(new BigDecimal(Math.pow(10, 9)), 0, BigDecimal.ROUND_HALF_UP);
                    formatted = result + "B";
                }

            } else {
                if (temp.length() <= 3) {
                    formatted = temp + "B";
                } else {
                    formatted = temp + "B";
                }
            }
        }

        return formatted;
    }

    /**
     * The loop adds one for each char in the sequence, so the result equals cs.length(); a
     * surrogate pair counts as two.
     */
    public static int countChars(CharSequence cs) {
        int count = 0;
        for (int i = 0, n = cs.length(); i < n; i++) {
            count++;
        }
        return count;
    }

    /**
     * 给出的日期时系统当前日期之前。
     *
     * @param year
     * @param month
     * @param day
     */
    public static boolean isDateBefore(String birthday, int year, int month,
                                       int day) {
        // Only emptiness of birthday is checked; the comparison uses the year, month and day
        // arguments alone.
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        // month is compared with Calendar.MONTH, which counts from 0, so June must be passed as 5;
        // a date equal to today returns true.
        if (currentYear > year) {
            return true;
        } else if (currentYear == year) {
            if (currentMonth > month) {
                return true;
            } else if (currentMonth == month && currentDay >= day) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Unlike isDateBefore, birthdayMonth here is 1 to 12, since 1 is added to Calendar.MONTH
     * before comparing.
     */
    public static boolean isBirthdayValid2(int birthdayYear, int birthdayMonth, int birthdayDay) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = 1 + Calendar.getInstance().get(Calendar.MONTH);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        new StringBuilder("UserUtils :: isBirthdayValid() params: year = [").append(birthdayYear)
                .append("], month = [").append(birthdayMonth)
                .append("], day = [").append(birthdayDay)
                .append("]")
                .append("currentYear = [").append(currentYear)
                .append("], currentMonth = [").append(currentMonth)
                .append("], currentDay = [").append(currentDay).append("]");

        // True when the person has turned 18 by today: a year gap over 18 is enough, under 18
        // fails, and exactly 18 falls through to month and then day, so a birthday exactly 18
        // years ago today gives daysBetween 0 and passes.
        int yearsBetween = currentYear - birthdayYear;
        if (yearsBetween > 18) {
            return true;
        } else if (yearsBetween < 18) {
            return false;
        } else {
            int monthsBetween = currentMonth - birthdayMonth;
            if (monthsBetween > 0) {
                return true;
            } else if (monthsBetween < 0) {
                return false;
            } else {
                int daysBetween = currentDay - birthdayDay;
                return daysBetween >= 0;
            }
        }
    }

    /**
     * 校验生日是否已满18岁
     *
     * @param birthday 生日，表现为xxxx-xx-xx
     */
    public static boolean isBirthdayValidString(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }

        try {
            // The string must split into exactly three parts, as in "2000-05-17" with a 1-based
            // month; non-numeric parts throw, are printed and end in false, and any other part
            // count also returns false.
            String[] ja = birthday.split("-");
            if (ja.length == 3) {
                return isBirthdayValid2(Integer.parseInt(ja[0]), Integer.parseInt(ja[1]), Integer.parseInt(ja[2]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    //粉丝级别图标
    public static Bitmap createBadgeBitmap(int levelNum) {
        // levelNum is either one of the listed drawable ids, which are decoded and returned as
        // they are, or a user level, for which a level icon is decoded and the number is drawn on
        // a copy.
        Resources res = ApplicationDelegate.getContext().getResources();

        Bitmap levelIconBitmap;
        if (levelNum == R.drawable.fans_msg_icon) {
            levelIconBitmap = BitmapFactory.decodeResource(res, R.drawable.fans_msg_icon);
            return levelIconBitmap;
        } else if (levelNum == R.drawable.guardian_msg_icon) {
            levelIconBitmap = BitmapFactory.decodeResource(res, R.drawable.guardian_msg_icon);
            return levelIconBitmap;
        } else if (levelNum == R.drawable.guardian_msg_height_icon) {
            levelIconBitmap = BitmapFactory.decodeResource(res, R.drawable.guardian_msg_height_icon);
            return levelIconBitmap;
        } else if (levelNum == R.drawable.live_message_nearby) {
            levelIconBitmap = BitmapFactory.decodeResource(res, R.drawable.live_message_nearby);
            return levelIconBitmap;
        } else if (levelNum == R.drawable.ic_new_user) {
            levelIconBitmap = BitmapFactory.decodeResource(res, levelNum);
            return levelIconBitmap;
        } else if (levelNum == R.drawable.manager_list_super) {
            levelIconBitmap = BitmapFactory.decodeResource(res, levelNum);
            return levelIconBitmap;
        } else if (levelNum == R.drawable.manager_list_normal) {
            levelIconBitmap = BitmapFactory.decodeResource(res, levelNum);
            return levelIconBitmap;
        }
        else if (levelNum == R.drawable.topfans_top1 || levelNum == R.drawable.topfans_top2 || levelNum == R.drawable.topfans_top3) {
            levelIconBitmap = BitmapFactory.decodeResource(res, levelNum);
            return levelIconBitmap;
        }
        // load the origin bitmap
        levelIconBitmap = BitmapFactory.decodeResource(res, getLevelIconRes(levelNum));
        // A level icon that fails to decode returns null, as does one with no size below.
        if (levelIconBitmap == null) {
            return levelIconBitmap;
        }
        int levelIconHeight = levelIconBitmap.getHeight();
        int levelIconwidth = levelIconBitmap.getWidth();

        if (levelIconHeight <= 0 || levelIconwidth <= 0) {
            return null;
        }

        // create the new blank bitmap
        int offsetTemp = levelIconwidth / 12;
        // The drawn text is the decimal form of levelNum, so its length, including a minus sign,
        // picks the text position below.
        String levelString = String.valueOf(levelNum);

        Bitmap bmpWithBorder = Bitmap.createBitmap(levelIconwidth, levelIconHeight,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmpWithBorder);

        Paint paint = new Paint();

        // paint the bitmap with special color
        paint.setAntiAlias(true);

            // Levels below 120 get one text color and higher levels another; the same paint also
            // draws the background icon.
            if (levelNum < 120) {
                paint.setColor(Color.parseColor("#FFFFFFFF"));
            } else {
                paint.setColor(Color.parseColor("#FFFFD900"));
            }



        mCanvas.drawBitmap(levelIconBitmap, 0, 0, paint);

        // Text height is half plus a sixth of the icon height, using integer division: a 48-pixel
        // icon gives 24 + 8 = 32.
        paint.setTextSize(1.0f * (levelIconHeight / 2 + levelIconHeight / 6));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics ascent is negative, so this baseline centres the text's ascent-to-descent
        // box vertically in the icon.
        float baseLineY = (levelIconHeight - (fm.ascent + fm.descent)) / 2;

        int textWidth = offsetTemp;
        // The paint keeps its default left alignment, so this offset moves the text's left edge:
        // one digit starts at width/2 + width/12, two digits at width/2, three digits at width/2 -
        // width/16 with a smaller size; on a 96-pixel icon that is 56, 48 and 42.
        if (2 == levelString.length()) {
            textWidth = 0;

        } else if (3 == levelString.length()) {
            textWidth = 0 - levelIconwidth / 16; //横向偏移
            paint.setTextSize(1.0f * (levelIconHeight / 2 + levelIconHeight / 7));

        }
        int textUserId = levelIconwidth / 2 + textWidth;

        //添加描边
        paint.setStrokeWidth(DimenUtils.dpToPx(3.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);




        mCanvas.drawText(String.valueOf(levelNum), textUserId, baseLineY, paint);

        return bmpWithBorder;
    }

    /**
     * get level icon by level
     *
     * @param myLevel
     * @return int
     */
    public static int getLevelIconRes(int myLevel) {
        // The level is clamped to 1..200 first, so 0 or negative values use level_1 and 250 uses
        // level_200; in between each block of ten picks one drawable, for example 57 gives
        // level_50 and 199 gives level_190.
        myLevel = Math.min(myLevel, 200);
        myLevel = Math.max(myLevel, 1);
        if (myLevel <= 9) {
            return R.drawable.level_1;
        } else if (myLevel <= 19) {
            return R.drawable.level_10;
        } else if (myLevel <= 29) {
            return R.drawable.level_20;
        } else if (myLevel <= 39) {
            return R.drawable.level_30;
        } else if (myLevel <= 49) {
            return R.drawable.level_40;
        } else if (myLevel <= 59) {
            return R.drawable.level_50;
        } else if (myLevel <= 69) {
            return R.drawable.level_60;
        } else if (myLevel <= 79) {
            return R.drawable.level_70;
        } else if (myLevel <= 89) {
            return R.drawable.level_80;
        } else if (myLevel <= 99) {
            return R.drawable.level_90;
        } else if (myLevel <= 109) {
            return R.drawable.level_100;
        } else if (myLevel <= 119) {
            return R.drawable.level_110;
        } else if (myLevel <= 129) {
            return R.drawable.level_120;
        } else if (myLevel <= 139) {
            return R.drawable.level_130;
        } else if (myLevel <= 149) {
            return R.drawable.level_140;
        } else if (myLevel <= 159) {
            return R.drawable.level_150;
        } else if (myLevel <= 169) {
            return R.drawable.level_160;
        } else if (myLevel <= 179) {
            return R.drawable.level_170;
        } else if (myLevel <= 189) {
            return R.drawable.level_180;
        } else if (myLevel <= 199) {
            return R.drawable.level_190;
        } else if (myLevel <= 200) {
            return R.drawable.level_200;
        } else {
            return R.drawable.level_1;
        }
    }

    /**
     * 获取主播等级图标
     *
     * @param level
     */
    public static int getAnchorLevelIcon(int level) {
        //0级使用单独的青铜图标
        if (level == 0) {
            return R.drawable.anchor_level_bronze_icon_0;
        } else if (level < 10) {
            // Negative levels also fall through to this bronze icon, since they are below 10 but
            // not 0.
            return R.drawable.anchor_level_bronze_icon;
        } else if (level < 20) {
            return R.drawable.anchor_level_silver_icon;
        } else if (level < 30) {
            return R.drawable.anchor_level_gold_icon;
        } else if (level < 40) {
            return R.drawable.anchor_level_platinum_icon;
        } else if (level < 50) {
            return R.drawable.anchor_level_diamond_icon;
        } else {
            return R.drawable.anchor_level_60_icon;
        }
    }

    /**
     * 获取主播等级背景
     *
     * @param level
     */
    public static int getAnchorLevelBg(int level) {
        // Negative levels get the bronze background too; 50 and above all share the last
        // background.
        if (level < 10) {
            return R.drawable.anchor_level_bronze_bg;
        } else if (level < 20) {
            return R.drawable.anchor_level_silver_bg;
        } else if (level < 30) {
            return R.drawable.anchor_level_gold_bg;
        } else if (level < 40) {
            return R.drawable.anchor_level_platinum_bg;
        } else if (level < 50) {
            return R.drawable.anchor_level_diamond_bg;
        } else {
            return R.drawable.anchor_level_60_bg;
        }
    }

    /**
     * Gives the same "BLv." text that createAnchorLevelBitmap draws on its badge.
     */
    public static String formatLevelLabel(int level) {
        return "BLv." + level;
    }

    /**
     * A null view is skipped, so callers may pass an optional view.
     */
    public static void setFollowIcon(ImageView ivFollow, boolean follow) {
        if (ivFollow != null) {
            if (follow) {
                ivFollow.setImageResource(R.drawable.icon_list_following);
            } else {
                ivFollow.setImageResource(R.drawable.follow);
            }
        }
    }


    public static Bitmap createAnchorLevelBitmap(int levelNum) {
        Resources res = ApplicationDelegate.getContext().getResources();
        Bitmap levelIconBitmap;

        // load the origin bitmap
        int levelIcon;
        // Levels at 40 and above all share the diamond icon here, while getAnchorLevelIcon has a
        // separate icon from 50 up.
        if (levelNum < 10) {
            levelIcon = R.drawable.anchor_level_bronze_new_icon;
        } else if (levelNum < 20) {
            levelIcon = R.drawable.anchor_level_silver_new_icon;
        } else if (levelNum < 30) {
            levelIcon = R.drawable.anchor_level_gold_new_icon;
        } else if (levelNum < 40) {
            levelIcon = R.drawable.anchor_level_platinum_new_icon;
        } else {
            levelIcon = R.drawable.anchor_level_diamond_new_icon;
        }

        levelIconBitmap = BitmapFactory.decodeResource(res, levelIcon);
        if (levelIconBitmap == null) {
            return levelIconBitmap;
        }
        int levelIconHeight = levelIconBitmap.getHeight();
        int levelIconwidth = levelIconBitmap.getWidth();

        if (levelIconHeight <= 0 || levelIconwidth <= 0) {
            return null;
        }

        // create the new blank bitmap
        int offsetTemp = levelIconwidth / 12;
        // The label is "BLv." plus the level, at least five characters long, so neither the 2- nor
        // the 3-length branch below applies and the offset stays width/12.
        String levelString = "BLv." + levelNum;

        Bitmap bmpWithBorder = Bitmap.createBitmap(levelIconwidth, levelIconHeight,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmpWithBorder);

        Paint paint = new Paint();


        String strColor = "#FFFFFFFF";

        // paint the bitmap with special color
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(strColor));
        mCanvas.drawBitmap(levelIconBitmap, 0, 0, paint);

        paint.setTextSize(1.0f * (levelIconHeight / 2 + levelIconHeight / 6));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseLineY = (levelIconHeight - (fm.ascent + fm.descent)) / 2;

        int textWidth = offsetTemp;
        if (2 == levelString.length()) {
            textWidth = 0;

        } else if (3 == levelString.length()) {
            textWidth = 0 - levelIconwidth / 16; //横向偏移
            paint.setTextSize(1.0f * (levelIconHeight / 3 + levelIconHeight / 5));

        }
        // With the offset above, text starts at width/4 + width/12: on a 96-pixel icon that is 24
        // + 8 = 32, with the baseline centred as in createBadgeBitmap.
        int textUserId = levelIconwidth / 4 + textWidth;

        //添加描边
        paint.setStrokeWidth(com.cmcm.live.utils.DimenUtils.dpToPx(3.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        mCanvas.drawText(levelString, textUserId, baseLineY, paint);

        return bmpWithBorder;
    }

    public static String getDashboardUrl() {
        String url = null;
        // On the test server an extra host parameter is added after the country code; otherwise
        // only the country code is added.
        if (CommonConflict.isTestServer) {
            String paraString = String.format("?country_code=%s&host=featuremix-qa", GlobalEnv.getCountryCode());
            url = dashboardTestUrl + paraString;
        } else {
            String paraString = String.format("?country_code=%s", GlobalEnv.getCountryCode());
            url = dashboardUrl + paraString;
        }

        return url;
    }

    public static int getConfigMode(boolean isUseMask){
        // Mode is 1 when the remote beauty type is 1 or 2 and 2 for any other type; it is returned
        // only when a mask is used, and 0 otherwise.
        int beautyType = RemoteConfig.getRecBeautyType2();
        int resultMode = 0;

        resultMode = 2;
        if (beautyType == 1
                || RemoteConfig.getRecBeautyType2() == 2) {
            resultMode = 1;
        }



        if(isUseMask) {
            return resultMode;
        } else {
            return 0;
        }
    }

    public static boolean isFeatureEnabled() {
        // Needs the account's current info to be present, since its country code is read directly.
        return CloudConfigDefine.isVirtualCurrencyUsEnabled() && CommonsSDK.isCountryUs(AccountManager.getInstance().getCurrentInfo().countryCode);
    }

    /**
     * 主播virtual dashboard 地址
     */
    public static String getNewDashboardUrl() {
        // The query carries account id, session token and Android id, then area and language from
        // getRegionLanguageParams, all read at call time.
        String paraString = String.format("uid=%s&token=%s&deviceid=%s",
                AccountManager.getInstance().getAccountId(),
                SessionManager.getInstance().getToken(),
                CommonsSDK.getAndroidId(ApplicationDelegate.getContext()))
                + "&" + getRegionLanguageParams();

        String result = ServerAddressUtils.getWebHost() + "/app/neww/dist/index.html?" + paraString;
        LogUtils.log();

        return result;
    }

    public static String getInviteDetailsUrl() {


        StringBuilder strBuffer = new StringBuilder();

        strBuffer.append(ServerAddressUtils.getWebHost());

        // The same invite page path is appended on either server; only the web host differs.
        if (CommonConflict.isTestServer) {
            strBuffer.append("/media/invitev2/invite_details.html");
        } else {
            strBuffer.append("/media/invitev2/invite_details.html");
        }

        String paraString = String.format("?uid=%s", AccountManager.getInstance().getAccountId());
        strBuffer.append(paraString);
        strBuffer.append("&").append(getRegionLanguageParams());

        return strBuffer.toString();
    }

    public static String getRegionLanguageParams() {
        // area is the environment's country code and lan the language code of the app locale, for
        // example "area=US&lan=en".
        return String.format("area=%s&lan=%s",
                GlobalEnv.getCountryCode(), LocaleUtil.getLocale().getLanguage());
    }

    public static void setLevelImage(ImageView imageView, int memberLevel) {
        // Only -1 and levels above 200 hide the view; every other value, including 0, goes to
        // createBadgeBitmap, which clamps the icon choice but draws the number as given.
        if (memberLevel == -1) {
            imageView.setVisibility(View.GONE);
            return;
        } else if (memberLevel > 200) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setImageBitmap(createBadgeBitmap(memberLevel));
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * The threshold 170 is a level, compared with the current account's level.
     */
    public static boolean isHighLevelUser() {
        return AccountManager.getInstance().getCurrentInfo().level >= 170L;
    }
    public static String getCurrentUserId() {
        return AccountManager.getInstance().getAccountId();
    }

    public static String formatNumber(long count) {
        return formatLargeCount(String.valueOf(count));
    }

    // 等级图标与背景（用户等级、主播等级）
    public static Bitmap getLevelBitmap(int level) {
        // These wrappers pass the level straight to the badge, icon, background and label helpers
        // above without changing it.
        return createBadgeBitmap(level);
    }

    public static Bitmap getUserLevelBitmap(int level) {
        return createBadgeBitmap(level);
    }

    public static int getLevelBackground(int level) {
        return getLevelIconRes(level);
    }

    public static int getAnchorLevelBackground(int level) {
        return getAnchorLevelBg(level);
    }

    public static String getAnchorLevelText(int level) {
        return formatLevelLabel(level);
    }

    public static int getClassBgRes(int anchorLevel) {
        return getAnchorLevelBg(anchorLevel);
    }

    public static int getClassIconRes(int anchorLevel) {
        return getAnchorLevelIcon(anchorLevel);
    }

    public static String getClassName(int anchorLevel) {
        return formatLevelLabel(anchorLevel);
    }

    /** The recorder's beauty level when beauty is on, 0 when off. */
    public static int getBeautyLevel(boolean enable) {
        return enable ? RemoteConfig.getRecBeautyLevel() : 0;
    }

    /** A forbidden room message shows only once the server has checked it. */
    public static boolean isServerCheckRequired() {
        return CloudConfigExtra.getInt("word_check", "server_check", 0) == 1;
    }

    // 主播提现、直播数据页面
    public static String getWithdrawalUrl() {
        return ServerAddressUtils.getWebHost() + "/app/withdrawal/dist/index.html?" + getUserPageParams();
    }

    public static boolean isWithdrawalBackEnabled() {
        // The result is true when the withdrawal/back_show config value is 1, with 1 passed as the
        // third argument here.
        return CloudConfigExtra.getInt("withdrawal", "back_show", 1) == 1;
    }

    public static String getLiveDataUrl() {
        return ServerAddressUtils.getWebHost() + "/app/livedata/dist/index.html?" + getUserPageParams();
    }

    private static String getUserPageParams() {
        // Shared by the withdrawal and live-data pages, so both carry the same uid, token, area
        // and language parameters.
        return String.format("uid=%s&token=%s", AccountManager.getInstance().getAccountId(),
                SessionManager.getInstance().getToken()) + "&" + getRegionLanguageParams();
    }
}
