/*
 * Builds two paged footprint requests, one for a given track id and one for the logged-in account,
 * and turns their JSON replies into lists of business objects. Each message sends its fields as a
 * URL-encoded POST body built in getPostTextParam and sends no query parameters.
 * onRawResultContent reads the reply: on a status of 200 it maps each "data" entry into a business
 * object and stores the list through setResultObject. It returns 1 for success and 2 for any other
 * status or a JSON parse error.
 */
package com.cmcm.user.footprint.model;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.footprint.presenter.bo.SelfFootprintBO;
import com.cmcm.user.footprint.presenter.bo.StarFootprintBO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootprintMsg {
    /**
     * Request for the footprints of the track named by trackId, paged by pageIndex and pageSize.
     */
    public static class StarFootprintMsg extends SessionManager.BaseSessionHttpMsg2 {
        private String trackId;
        private int pageSize;
        private int pageIndex;

        protected StarFootprintMsg(String trackId, int pageIndex, int pageSize) {
            super(false);
            this.trackId = trackId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() +  "/voice/starFoot";
        }

        @Override
        public String getPostTextParam() {
            StringBuilder paramSb = new StringBuilder();
            try {
                // trackId must be non-null, since URLEncoder.encode throws a NullPointerException
                // on null and only UnsupportedEncodingException is caught here. For example,
                // trackId "a b", page 1 and size 20 give "trackId=a+b&page_index=1&page_size=20".
                paramSb.append("trackId=" + URLEncoder.encode(this.trackId, "UTF-8"));
                paramSb.append("&page_index=" + URLEncoder.encode(this.pageIndex + "", "UTF-8"));
                paramSb.append("&page_size=" + URLEncoder.encode(this.pageSize + "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If the encoding is missing, the whole body is dropped and an empty string is
                // sent.
                return "";
            }
            return paramSb.toString().trim();
        }

        @Override
        public int onRawResultContent(String content) {
            try {
                JSONObject responseJson = new JSONObject(content);
                // optString turns a numeric status into text, so both 200 and "200" parse to 200.
                // A missing status gives "", and parseInt then throws NumberFormatException, which
                // is not a JSONException and so is not caught below.
                int code = Integer.parseInt(responseJson.optString("status"));
                if (code ==  200) { //成功
                    JSONArray jsonArray = responseJson.optJSONArray("data");
                    // A reply of 200 with no "data" array still returns 1, but no result object is
                    // set.
                    if (jsonArray != null) {
                        ArrayList<StarFootprintBO> boList = new ArrayList<StarFootprintBO>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject)jsonArray.get(i);
                            StarFootprintBO bo = new StarFootprintBO();
                            // Fields missing from an entry take the opt defaults: "" for strings
                            // and 0 for numbers.
                            bo.uid = item.optString("uid");
                            bo.name = item.optString("name");
                            bo.logo = item.optString("logo");
                            bo.activeType = item.optInt("activeType");
                            bo.level = item.optInt("level");
                            bo.isLive = item.optInt("isLive");
                            bo.isVerified = item.optInt("is_verified");
                            bo.time = item.optLong("time");
                            boList.add(bo);
                        }
                        setResultObject(boList);
                    }
                    // 1 means success and 2 means failure; the same codes are returned by
                    // SelfFootprintMsg.
                    return  1;
                } else {
                    return  2;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
        }

        @Override
        public Map<String, String> getGetTextParam() {
            // All parameters go in the POST body, so no query map is returned.
            return null;
        }
    }

    /**
     * Request for the logged-in account's own footprints. It sends the account uid instead of a
     * track id, and its entries carry sex and relation instead of activeType, isLive and
     * is_verified.
     */
    public static class SelfFootprintMsg extends SessionManager.BaseSessionHttpMsg2 {
        private int pageSize;
        private int pageIndex;
        protected SelfFootprintMsg(int pageIndex, int pageSize) {
            super(false);
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/voice/selfFoot";
        }

        @Override
        public String getPostTextParam() {
            StringBuilder paramSb = new StringBuilder();
            try {
                // The uid is read from AccountManager when the body is built, not when the message
                // is constructed, so it reflects the account logged in at send time.
                paramSb.append("uid=" + URLEncoder.encode(AccountManager.getInstance().getAccountId(), "UTF-8"));
                paramSb.append("&page_index=" + URLEncoder.encode(this.pageIndex + "", "UTF-8"));
                paramSb.append("&page_size=" + URLEncoder.encode(this.pageSize + "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
            return paramSb.toString().trim();
        }

        @Override
        public int onRawResultContent(String content) {
            try {
                JSONObject responseJson = new JSONObject(content);
                int code = Integer.parseInt(responseJson.optString("status"));
                if (code ==  200) { //成功
                    JSONArray jsonArray = responseJson.optJSONArray("data");
                    if (jsonArray != null) {
                        ArrayList<SelfFootprintBO> boList = new ArrayList<SelfFootprintBO>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject)jsonArray.get(i);
                            SelfFootprintBO bo = new SelfFootprintBO();
                            bo.uid = item.optString("uid");
                            bo.name = item.optString("name");
                            bo.logo = item.optString("logo");
                            bo.sex = item.optInt("sex");
                            bo.level = item.optInt("level");
                            bo.relation = item.optInt("relation");
                            bo.time = item.optLong("time");
                            boList.add(bo);
                        }
                        setResultObject(boList);
                    }
                    return  1;
                } else {
                    return  2;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }
    }
}
