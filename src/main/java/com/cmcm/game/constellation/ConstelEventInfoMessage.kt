/*
 * Turns an event-info JSON string into a Result paired with a status code. Status 1 comes with a
 * filled Result. Status 2 comes with null when the input is empty or the JSON cannot be parsed.
 */
package com.cmcm.game.constellation

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

object ConstelEventInfoMessage {

    /**
     * For example, {"data":{"stage":2}} gives Pair(1, Result) with stage 2 and every other field
     * set to its opt default. A body without "data" throws inside getJSONObject and gives Pair(2,
     * null).
     */
    fun parseEventInfo(content:String): Pair<Int?,Result?> {

        if(TextUtils.isEmpty(content)){

            return Pair(2,null)
        }
        try {

            val dataObj = JSONObject(content).getJSONObject("data");
            val result = parseResult(dataObj)

            if (result != null) {
                return Pair(1, result)
            }
        } catch (e: JSONException) {
            e.printStackTrace();
        }

        // Reached after a JSONException, or when parseResult returned null.
        return Pair(2,null)
    }

    private fun parseResult(dataObj: JSONObject?) : Result? {

        if (dataObj == null) {
            return null;
        }
        try {
            val result = Result()

            // The opt getters return 0 or "" for missing keys, so after parsing the nullable
            // String fields hold "" rather than null.
            result.stage = dataObj.optInt("stage")
            result.activityId = dataObj.optString("activity_id")
            result.h5Url = dataObj.optString("h5_url")
            result.ranking = dataObj.optString("ranking")
            result.value = dataObj.optInt("value")
            result.recommendExist = dataObj.optInt("recommend_exist")
            result.recommendDefaultText = dataObj.optString("recommend_default_text")
            result.recommendHostUid = dataObj.optString("recommend_host_uid")
            result.recommendHostName = dataObj.optString("recommend_host_name")
            result.recommendHostImg = dataObj.optString("recommend_host_img")
            result.backgroundImg = dataObj.optString("background_img")
            result.sort = dataObj.optInt("sort")
            result.showTime = dataObj.optInt("show_time")
            return result
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * A mutable holder filled field by field by parseResult; the defaults apply only when it is
     * built some other way.
     */
    class Result {

        var stage = 0
        var activityId: String? = null
        var h5Url:String? = null
        var ranking:String? = null
        var value = 0
        var recommendExist:Int? = 0
        var recommendDefaultText = ""
        var recommendHostUid = ""
        var recommendHostName:String? = null
        var recommendHostImg: String? = null
        var backgroundImg:String? = null
        var sort = 0
        var showTime = 0 //展示时间
    }
}
