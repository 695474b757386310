/*
 * Routes users to support screens: the feedback activity, the Sobot chat and post form, and an FAQ
 * web page. loadFromJson fills an in-memory map from group id to FeedbackGroup. Ids 1 and 2 come
 * from the "login_fail" and "recharge_fail" objects. Id 3 is rebuilt from the current account each
 * time chat or post is opened for it. The chat and post paths both pick a sender id, look up the
 * group (empty when absent), and attach country code, user or device id, area and a cached channel
 * label. When nobody is logged in, area falls back to the configured area, so loadFromJson should
 * run before feedback opens.
 */
package com.cmcm.user.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.app.infoc.ChannelUtils
import com.cmcm.GlobalEnv
import com.cmcm.chat.R
import com.cmcm.live.sobot.SobotActivityInjector
import com.cmcm.notification.ActivityAct
import com.cmcm.user.account.AccountManager
import com.cmcm.util.CloudConfigDefine
import com.cmcm.util.LanguageUtil
import com.cmcm.util.OSVersionUtils
import com.sobot.chat.SobotApi
import com.sobot.chat.api.model.Information
import com.sobot.chat.utils.CommonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Feedback module.
 *
 * [having data] Login states, vip status, region code, etc.
 * [in charge of] Jump to Chat page, apply chat animations
 * Open post page
 * Open faq page
 */
object FeedbackManager {

    //fields from config file
    private val groups = HashMap<Int, FeedbackGroup>()
    /**
     * Set by the last loadFromJson call and read by area only when nobody is logged in. Empty
     * until loaded.
     */
    private var configArea = ""
    /**
     * A blank value triggers a rebuild in getChannelLabel, so the label is computed once and then
     * reused.
     */
    private var channelLabel = ""

    /**
     * For example, app name "X" with channel id 12 gives "X#12", and channel id 200001 gives
     * "X#Google".
     */
    private fun getChannelLabel(context: Context): String {
        if (channelLabel.isBlank()) {
            val appName = context.getString(R.string.app_name)
            val channelId = ChannelUtils.getChannelId()
            val channelName = if (200001 == channelId) "Google" else channelId.toString()
            channelLabel = "$appName#$channelName"
        }
        return channelLabel
    }

    @Throws(JSONException::class)
    fun loadFromJson(area: String, groupJsonStr: String) {
        // Assigned before parsing, so the area is updated even when the JSON constructor below
        // throws.
        this.configArea = area

        // Throws JSONException on invalid text. Groups loaded earlier stay untouched in that case.
        val json = JSONObject(groupJsonStr)

        // A missing object is skipped, which leaves any earlier group 1 entry in place. Missing
        // keys inside it become empty strings.
        val loginFail = json.optJSONObject("login_fail")
        if (loginFail != null) {
            val chatGroup = loginFail.optString("sobotservice", "")
            val postGroup = loginFail.optString("workid", "")
            putGroup(1, chatGroup, postGroup)
        }

        val rechargeFail = json.optJSONObject("recharge_fail")
        if (rechargeFail != null) {
            val chatGroup = rechargeFail.optString("sobotservice", "")
            val postGroup = rechargeFail.optString("workid", "")
            putGroup(2, chatGroup, postGroup)
        }
    }

    /**
     * Replaces any existing entry with the same id.
     */
    private fun putGroup(groupId: Int, chatId: String, postId: String) =
            groups.put(groupId, FeedbackGroup(groupId, chatId, postId))


    /**
     * Reads the account's current ids on every call, so group 3 follows the logged-in account
     * rather than the config.
     */
    private fun addPostGroup() {
        val chatId = AccountManager.getInstance().currentInfo.sobotService
        val postId = AccountManager.getInstance().currentInfo.workId
        putGroup(3, chatId, postId)
    }


    /**
     * Opens [FeedbackActivity] with the user's state and the entry point [groupId].
     */
    fun openFeedbackActivity(ctx: Context, groupId: Int) {
        val intent = Intent(ctx, FeedbackActivity::class.java)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (ctx !is Activity) {
            OSVersionUtils.updateSupportFunction()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("extra_is_login", userId)
        intent.putExtra("extra_is_rich", isRich)
        intent.putExtra("extra_is_million", isMillion)
        intent.putExtra("extra_is_hiring", isHiring)
        intent.putExtra("extra_from", groupId)
        ctx.startActivity(intent)

    }

    /**
     * Opens the Sobot chat page for the group [groupId].
     */
    @JvmStatic
    fun openChat(ctx: Context, groupId: Int) {
        // Group 3 has to be refreshed before the lookup below reads groups.
        if (groupId == 3) {
            addPostGroup()
        }

        val userId = senderId(ctx)
        val customInfo = Information()
        customInfo.a("YOUR_SOBOT_APP_KEY")
        customInfo.c(CommonUtils.getDeviceId(ctx))
        customInfo.c(userId)
        customInfo.a()
        // An unknown or never-loaded group id yields an empty chat group instead of failing.
        val chatGroup = groups[groupId]?.chatGroup ?: ""
        customInfo.d(chatGroup)
        // A logged-out user sends the device id as UID, the GlobalEnv ISO code as country and the
        // configured area.
        customInfo.a(
                mapOf(
                        "Country Code:" to countryCode,
                        "UID:" to userId,
                        "Area Code:" to area,
                        "分包来源:" to getChannelLabel(ctx)
                )
        )

        SobotApi.a(ctx, customInfo)
    }


    /**
     * Opens the Sobot post form for the group [groupId].
     */
    @JvmStatic
    fun openPostForm(ctx: Context, groupId: Int) {
        // Same refresh as in openChat, so group 3 exists before the lookup.
        if (groupId == 3) {
            addPostGroup()
        }

        val userId = senderId(ctx)
        val information = Information()
        information.a("YOUR_SOBOT_APP_KEY")
        information.c(userId)
        information.f(ctx.getString(com.cmcm.live.R.string.feedback_post_guide))
        information.e(ctx.getString(com.cmcm.live.R.string.feedback_post_hint))
        // Falls back to an empty string when the group is not configured.
        val postGroup = groups[groupId]?.postGroup ?: ""
        information.g(postGroup)

        // Carries the same four values as the chat metadata, keyed by these fixed ids instead of
        // readable labels.
        information.c(mapOf(
                "abd0229cd5a64798b74516b3f09bbd7e" to countryCode,
                "510fb45d6e9d4a9c99a7c24861d584d7" to userId,
                "6ee93dd945ac47fcac1a80bf03fd23fd" to area,
                "993ec75df2c1425fbb4cd8cc761e8cdd" to getChannelLabel(ctx)
        ))

        SobotApi.a()
        SobotApi.b(ctx, information)
    }

    fun openFaq(ctx: Context) =
            ActivityAct.launch(ctx, CloudConfigDefine.getFeedbackHiringUrl(), false)

    private val isLoggedIn: Boolean
        get() = AccountManager.getInstance().isLoggedIn

    private val userId: String
        get() = AccountManager.getInstance().accountId

    /**
     * When logged out, this uses the ISO code from GlobalEnv instead of the account's.
     */
    private val countryCode: String
        get() = if (isLoggedIn) AccountManager.getInstance().currentInfo.countryCode
        else GlobalEnv.getISOCode()

    /**
     * Public counterpart of countryCode, with the same logged-in/out split.
     */
    val area: String
        get() = if (isLoggedIn) AccountManager.getInstance().currentInfo.area
        else configArea

    /**
     * Only the value 1 counts. A logged-out user is never rich, and the same holds for isMillion.
     */
    private val isRich: Boolean
        get() = isLoggedIn && AccountManager.getInstance().currentInfo.isRicher == 1

    private val isMillion: Boolean
        get() = isLoggedIn && AccountManager.getInstance().currentInfo.isMillion == 1

    /**
     * Needs both a login and the cloud flag.
     */
    private val isHiring: Boolean
        get() = (isLoggedIn && CloudConfigDefine.isFeedbackHiring())

    /**
     * Logged-in users are identified by their user id, others by the device id.
     */
    private fun senderId(context: Context): String =
            if (isLoggedIn) {
                userId
            } else {
                CommonUtils.getDeviceId(context)
            }

    /**
     * Uses [SobotActivityInjector] to inject our custom slide animation ids
     * for the Sobot pages, mirrored for RTL layouts.
     */
    fun applySlideAnimation() {
        // RTL swaps the left and right slides, so pages enter and leave in the mirrored direction.
        if (LanguageUtil.isRtlLayout()) {
            SobotActivityInjector.overrideTransition(com.cmcm.live.R.anim.slide_left_in,
                    com.cmcm.live.R.anim.slide_right_out,
                    com.cmcm.live.R.anim.slide_right_in, com.cmcm.live.R.anim.slide_left_out)
        } else {
            SobotActivityInjector.overrideTransition(com.cmcm.live.R.anim.slide_right_in,
                    com.cmcm.live.R.anim.slide_left_out,
                    com.cmcm.live.R.anim.slide_left_in, com.cmcm.live.R.anim.slide_right_out)
        }
    }

}
