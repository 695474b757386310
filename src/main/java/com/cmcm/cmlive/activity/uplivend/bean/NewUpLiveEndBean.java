/*
 * Turns the JSON text sent when a live broadcast ends into one flat object of numbers, strings and
 * string lists that the end page reads. The single static parse method does all the work: it reads
 * each key with the lenient opt accessors, so a missing key leaves a zero, empty string or empty
 * list rather than failing. Several values are stored under two field names at once, so readers of
 * either name see the same number. The six "doc" arrays are copied into fresh lists, one per
 * metric.
 */
package com.cmcm.cmlive.activity.uplivend.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder with public fields; it has no constructor logic, and every value it carries is
 * filled in by parse.
 */
public class NewUpLiveEndBean {

    public long addExp;
    // the level and experience as the end page reads them
    public long currentExp;
    public long remainingExp;
    public long currentLevel;
    public String levelUpFlag;
    public int rating;
    public long exp;
    public long level;
    // the count the end page's grade reads beside the level
    public long count;
    private String levelName;
    public long nextLevel;
    public long nextExp;
    private String nextLevelName;
    public int rate;
    private String showLiveLog;
    private String isShow;
    public String upgrade;
    private String recordSaveUserType;

    /**
     * Each metric below comes as a group of value, ratio, peak and a list of text lines, all read
     * from keys sharing one prefix, such as gold, gold_ratio, gold_peak and gold_doc.
     */
    private int goldPeak;
    public List<String> goldDoc;

    private int contentAttractionPeak;
    public List<String> contentAttractionDoc;

    private int coverAttractionPeak;
    public List<String> coverAttractionDoc;

    private int messagesPeak;
    public List<String> messagesDoc;

    private int lengthPeak;
    public List<String> lengthDoc;

    private int addFollowerPeak;
    public List<String> addFollowerDoc;

    public String addFollower;
    public int addFollowerRatio;

    public int gold;
    public int goldRatio;

    public int length;
    public int lengthRatio;

    public int contentAttraction;
    public int contentAttractionRatio;

    public int coverAttraction;
    public int coverAttractionRatio;

    public int messages;
    public int messagesRatio;

    /**
     * Kept as the raw string from total_ratio, not parsed to a number, unlike the per-metric
     * ratios.
     */
    public String totalRatio;
    public long nextLiveTime;


    private String uid;



    /**
     * Returns null only for a null or empty string. Text that is not valid JSON makes the
     * JSONObject constructor throw, and the exception is printed, so the caller still gets a bean
     * with every field at its default. A failure part way through, while reading an array entry,
     * leaves the fields set before it filled and the rest at their defaults, so a non-null result
     * does not mean every field was read.
     */
    public static NewUpLiveEndBean parse(String s){
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        NewUpLiveEndBean endBean = new NewUpLiveEndBean();
        try {
            JSONObject jsonObject = new JSONObject(s);

            endBean.uid = jsonObject.optString("uid");

            endBean.addExp = jsonObject.optLong("add_exp");
            // Chained assignment gives exp and currentExp the same value; for example "exp":1200
            // sets both to 1200. The same pairing follows for level, rate, next_exp and upgrade.
            endBean.exp = endBean.currentExp = jsonObject.optLong("exp");
            endBean.level = endBean.currentLevel = jsonObject.optLong("level");
            endBean.levelName = jsonObject.optString("level_name");
            endBean.count = jsonObject.optLong("count");
            endBean.rate = endBean.rating = jsonObject.optInt("rate");
            endBean.showLiveLog = jsonObject.optString("showlivelog");
            endBean.isShow = jsonObject.optString("isshow");
            // The next_exp value is stored both as nextExp and as remainingExp, so both names
            // carry the same figure.
            endBean.nextExp = endBean.remainingExp = jsonObject.optLong("next_exp");
            endBean.upgrade = endBean.levelUpFlag = jsonObject.optString("upgrade");
            endBean.nextLevelName = jsonObject.optString("next_level_name");
            endBean.nextLevel = jsonObject.optLong("next_level");
            endBean.recordSaveUserType = jsonObject.optString("recordSaveUserType");

            endBean.addFollower = jsonObject.optString("addfollower");
            endBean.addFollowerRatio = jsonObject.optInt("addfollower_ratio");
            endBean.addFollowerPeak = jsonObject.optInt("addfollower_peak");
            // Each doc list starts empty and stays empty when the key is absent or is not an
            // array, because optJSONArray then gives null and the loop's null check stops it at
            // once. After a full parse no doc field is null.
            List<String> doc = new ArrayList<>();
            JSONArray addfollower_doc = jsonObject.optJSONArray("addfollower_doc");
            for (int i = 0; addfollower_doc != null && i < addfollower_doc.length(); i++) {
                // Entries are added in array order; getString turns a non-string entry, such as a
                // number 5, into the text "5".
                doc.add(addfollower_doc.getString(i));
            }
            endBean.addFollowerDoc = doc;

            endBean.length = jsonObject.optInt("length");
            endBean.lengthPeak = jsonObject.optInt("length_peak");
            endBean.lengthRatio = jsonObject.optInt("length_ratio");
            // A new list is made for each metric so the six doc fields never share one list
            // object.
            doc = new ArrayList<>();
            JSONArray length_doc = jsonObject.optJSONArray("length_doc");
            for (int i = 0; length_doc != null && i < length_doc.length(); i++) {
                doc.add(length_doc.getString(i));
            }
            endBean.lengthDoc = doc;

            endBean.gold = jsonObject.optInt("gold");
            endBean.goldPeak = jsonObject.optInt("gold_peak");
            endBean.goldRatio = jsonObject.optInt("gold_ratio");
            doc = new ArrayList<>();
            JSONArray gold_doc = jsonObject.optJSONArray("gold_doc");
            for (int i = 0; gold_doc != null && i < gold_doc.length(); i++) {
                doc.add(gold_doc.getString(i));
            }
            endBean.goldDoc = doc;

            endBean.contentAttraction = jsonObject.optInt("content_attraction");
            endBean.contentAttractionPeak = jsonObject.optInt("content_attraction_peak");
            endBean.contentAttractionRatio = jsonObject.optInt("content_attraction_ratio");
            doc = new ArrayList<>();
            JSONArray content_attraction_doc = jsonObject.optJSONArray("content_attraction_doc");
            for (int i = 0; content_attraction_doc != null && i < content_attraction_doc.length(); i++) {
                doc.add(content_attraction_doc.getString(i));
            }
            endBean.contentAttractionDoc = doc;

            endBean.coverAttraction = jsonObject.optInt("cover_attraction");
            endBean.coverAttractionPeak = jsonObject.optInt("cover_attraction_peak");
            endBean.coverAttractionRatio = jsonObject.optInt("cover_attraction_ratio");
            doc = new ArrayList<>();
            JSONArray cover_attraction_doc = jsonObject.optJSONArray("cover_attraction_doc");
            for (int i = 0; cover_attraction_doc != null && i < cover_attraction_doc.length(); i++) {
                doc.add(cover_attraction_doc.getString(i));
            }
            endBean.coverAttractionDoc = doc;

            endBean.messages = jsonObject.optInt("messages");
            endBean.messagesPeak = jsonObject.optInt("messages_peak");
            endBean.messagesRatio = jsonObject.optInt("messages_ratio");
            doc = new ArrayList<>();
            JSONArray messages_doc = jsonObject.optJSONArray("messages_doc");
            for (int i = 0; messages_doc != null && i < messages_doc.length(); i++) {
                doc.add(messages_doc.getString(i));
            }
            endBean.messagesDoc = doc;

            endBean.totalRatio = jsonObject.optString("total_ratio");
            // A missing next_live_time reads as 0.
            endBean.nextLiveTime = jsonObject.optLong("next_live_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return endBean;
    }

}
