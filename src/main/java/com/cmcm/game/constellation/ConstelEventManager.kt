/*
 * Drives a single event banner view in a live room. inflateViews must run first: it inflates the
 * layout once and caches its child views. refreshStage1View then fills the banner for stage 1, and
 * showStage2View fills it for stage 2. Each of these registers the view with viewCallBack, sets
 * the banner height and sends clicks to operationListener. isOtherUser decides whether the anchor
 * area can be tapped. release drops the listeners and any messages queued on the main handler.
 */
package com.cmcm.game.constellation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cm.common.runtime.ApplicationDelegate
import com.cmcm.live.utils.DimenUtils
import com.cmcm.livesdk.R
import com.cmcm.user.account.AccountManager
import com.cmcm.view.FrescoImageWarpper
import com.cmcm.view.HorizontalScrollView
import com.torrovex.cmvideo.chat.msgcontent.ConstelCardMsgContent

class ConstelEventManager(sId: String?, currentLiveAccountId: String?, isAnchor: Boolean) {

    /**
     * Bound to the main looper; release removes everything queued on it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    var mSessionId = sId                    // 当前直播间sid
    private var mCurrentUserId = currentLiveAccountId   // 当前直播间账号id
    private var mIsAnchor = isAnchor                // true表示是主播自己
    /**
     * Set by the owner and cleared in release, so each call on it is null-safe.
     */
    var operationListener: OnOperationListener?= null
    var fragmentListener: FragmentListener?= null
    var viewCallBack: HorizontalScrollView.ViewCallBack?= null

    var view: View?= null
    private var stageIcon: FrescoImageWarpper? = null
    private var stageIconBg: View? = null
    private var rankingText: TextView? = null
    private var diamondText: TextView? = null
    private var anchorLayout: View?= null
    private var anchorImage: FrescoImageWarpper? = null
    private var anchorNameText: TextView? = null
    private var anchorArrow: View? = null
    private var noAnchorTips: TextView? = null

    /**
     * Overwritten on every stage refresh with the values passed to it, just before the view is
     * registered with viewCallBack.
     */
    var activityType = 0
    var activityValue = 0

    interface OnOperationListener {
        /**
         * 点击打开H5页面（活动介绍或排行榜）
         */
        fun onEventClick(activityId: String?, h5Url: String?)
        /**
         * 点击主播
         */
        fun onAnchorClick(activityId: String?, h5Url: String?, ownerId: String?)

        fun onEventInfoClick(result: ConstelEventInfoMessage.Result)
    }

    interface FragmentListener {
        fun isShown(): Boolean
    }

    /**
     * The inflated view is reused on later calls, but the child references are looked up again
     * each time.
     */
    fun inflateViews() {
        if (view == null) {
            val inflater = LayoutInflater.from(ApplicationDelegate.getApplication())
            view = inflater.inflate(R.layout.constel_event_layout, null)
        }
        stageIcon = view?.findViewById(R.id.constel_event_bg)
        stageIconBg = view?.findViewById(R.id.constel_event_layout_bg)
        rankingText = view?.findViewById(R.id.conste_ranking_tv)
        diamondText = view?.findViewById(R.id.conste_diamond_tv)
        anchorLayout = view?.findViewById(R.id.conste_anchor_layout)
        anchorImage = anchorLayout?.findViewById(R.id.conste_anchor_img)
        anchorNameText = anchorLayout?.findViewById(R.id.conste_anchor_name)
        anchorArrow = anchorLayout?.findViewById(R.id.conste_anchor_arrow)
        noAnchorTips = view?.findViewById(R.id.conste_no_anchor_tips)
    }

    /**
     * 星座PK阶段1
     * 之后触发的星座PK阶段都刷新当前界面View的内容，不重新显示一个View
     * @param stageIconUrl 当前阶段图标
     * @param ranking 排名（星钻数量）
     * @param diamond 星钻数量
     * @param anchorState 主播状态，为1时显示主播
     * @param anchorImage 主播头像（升序排行没变化时可以为null或空）
     * @param anchorName 主播姓名（升序排行没变化时可以为null或空）
     * @param noAnchorTips 无主播时提示语(anchorState不为1时显示)
     * @param anchorId 主播uid
     * @param activityId 活动id
     * @param h5Url 活动h5地址
     * @param type 活动类型
     * @param value 活动value
     */
    fun refreshStage1View(stageIconUrl: String?, ranking: String?, diamond: Int?,
                       anchorState: Int?, anchorImage: String?, anchorName: String?, noAnchorTips: String?,
                       anchorId: String?, activityId: String?, h5Url: String?, type: Int, value: Int) {
        // Every view access is null-safe, so calling this before inflateViews does nothing to the
        // UI.
        val resource = ApplicationDelegate.getApplication().resources
        view?.visibility = View.VISIBLE
        view?.let {
            activityType = type
            activityValue = value
            // Registration happens on every refresh, so viewCallBack receives a new ActivityData
            // each time a stage update arrives.
            viewCallBack?.addActivityData(HorizontalScrollView.ActivityData(it, activityValue,
                activityType, 15, h5Url))
        }
        stageIcon?.displayImage(stageIconUrl, R.drawable.constel_common_stage_icon)
        stageIconBg?.visibility = View.VISIBLE
        // The ranking text is inserted into the constel_event_ranking string resource.
        rankingText?.text = String.format(resource.getString(R.string.constel_event_ranking, ranking))
        diamondText?.text = diamond?.toString()
        // Any state other than 1, including null, hides the anchor row and shows the tips text
        // instead.
        if (anchorState != 1) {
            anchorLayout?.visibility = View.GONE
            this.noAnchorTips?.visibility = View.VISIBLE
            this.noAnchorTips?.text = noAnchorTips
        } else {
            anchorLayout?.visibility = View.VISIBLE
            this.noAnchorTips?.visibility = View.GONE
            this.anchorImage?.displayImage(anchorImage, 0)
            anchorNameText?.text = anchorName
            // The arrow is shown only when tapping would open the anchor, which matches the check
            // in the click listener below.
            if (isOtherUser(anchorId))
                anchorArrow?.visibility = View.VISIBLE
            else
                anchorArrow?.visibility = View.GONE
        }
        // Each click listener captures this call's activityId and h5Url, so a later refresh
        // replaces the values that clicks report.
        view?.setOnClickListener {
            operationListener?.onEventClick(activityId, h5Url)
        }
        anchorLayout?.setOnClickListener {
            if (isOtherUser(anchorId)) {
                operationListener?.onAnchorClick(activityId, h5Url, anchorId)
            }
        }
        // The empty listener makes the tips view clickable, so taps on it are consumed and do not
        // reach the banner's own click listener.
        this.noAnchorTips?.setOnClickListener { }
        // The height changes only if layout params already exist, which happens once the view has
        // been added to a parent; a view inflated with a null root has none before that.
        if (view!=null) {
            val layoutParams = view!!.layoutParams
            if (null!=layoutParams) {
                // Stage 1 shows the taller layout at 96dp, while stage 2 uses 60dp.
                layoutParams.height = DimenUtils.dpToPx(96f)
            }
        }
    }

    /**
     * 星座PK阶段2
     * @param stageIconUrl 当前阶段图标
     * @param activityId 活动id
     * @param h5Url 活动h5地址
     */
    fun showStage2View(stageIconUrl: String?, activityId: String?, h5Url: String?, type: Int, value: Int) {
        // Stage 2 reuses the same view and hides only the icon background, so the other stage 1
        // children keep whatever state they had.
        view?.visibility = View.VISIBLE
        view?.let {
            activityType = type
            activityValue = value
            viewCallBack?.addActivityData(HorizontalScrollView.ActivityData(it, activityValue,
                activityType, 15, h5Url))
        }
        stageIcon?.visibility = View.VISIBLE
        stageIcon?.displayImage(stageIconUrl, R.drawable.constel_extra_stage_icon)
        stageIconBg?.visibility = View.GONE
        view?.setOnClickListener {
            operationListener?.onEventClick(activityId, h5Url)
        }
        if (view!=null) {
            val layoutParams = view!!.layoutParams
            if (null!=layoutParams) {
                layoutParams.height = DimenUtils.dpToPx(60f)
            }
        }
    }

    /**
     * 接收到当前直播信息，判断是否是主播自已的
     * @param accountId 接收到accountId
     * @return true表示是别人，false表示是主播自己
     */
    private fun isOtherUser(accountId: String?) : Boolean {
        // Returns false when this client is the anchor, or when the id equals the logged-in
        // account or the room's account. For example, with mIsAnchor false, accountId "5" and room
        // id "5", it returns false. TextUtils.equals treats two nulls as equal.
        if (mIsAnchor
            || TextUtils.equals(accountId, AccountManager.getInstance().accountId)
            || TextUtils.equals(accountId, mCurrentUserId))
            return false
        return true
    }

    fun release() {
        // Passing null removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null)
        fragmentListener = null
        operationListener = null
        viewCallBack = null
    }

    companion object {
        /**
         * Builds and shows a new dialog on each call, with no check for one that is already
         * showing.
         */
        fun showConstelRewardDialog(msg: ConstelCardMsgContent, context: Context) {
            val rewardDialog = ConstelRewardDialog(context, msg)
            rewardDialog.show()
        }
    }
}
