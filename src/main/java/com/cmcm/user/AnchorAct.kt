/*
 * Shows a user's profile page: a collapsing header filled from an AccountInfo that is fetched
 * asynchronously, above a pager with a profile tab, a moment tab in one product only, and a replay
 * tab. onCreate binds the views and fragments and then calls initPage, which creates the
 * AnchorHandler and the presenters before loadAnchorData starts the account, SNS-binding and group
 * requests. Network callbacks either post runnables through mHandler or send it coded messages, so
 * all UI work runs where the handler was created; the handler must exist before any request is
 * issued. The activity state shared by these paths is accountInfo, isFollowed, mDialogType,
 * mSnsAccounts and the requesting flag. The app bar offset and the touch position together switch
 * the title icons between light and dark sets. A follow click flips the follow state before the
 * server answers, reconciles it in the follow callbacks and posts an AnchorActdoFavorEvent on
 * EventBus.
 */
package com.cmcm.user

import android.app.Dialog
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cm.common.common.AsyncActionCallback
import com.cm.common.runtime.ApplicationDelegate
import com.cm.common.util.NetworkUtil
import com.cm.crash.ServiceConfigManager
import com.cm.kinfoc.BaseTracer
import com.cm.kinfoc.BaseTracerImpl
import com.cm.util.PostALGDataUtil
import com.cmcm.BloodEyeApplication
import com.cmcm.CalvaTraCommonFlavor
import com.cmcm.cmlive.activity.CMVideoPlayerFragment
import com.cmcm.cmlive.activity.NetVideoStatUtils
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity
import com.cmcm.cmlive.activity.VideoDataInfo
import com.cmcm.letter.Presenter.GroupPresenter
import com.cmcm.letter.data.DataController
import com.cmcm.letter.util.BlockadeDialog
import com.cmcm.letter.util.BlockadeExitInterface
import com.cmcm.letter.view.BO.GroupDetailBo
import com.cmcm.letter.view.chat.LetterChatAct
import com.cmcm.live.R
import com.cmcm.live.utils.Commons
import com.cmcm.live.utils.CommonsSDK
import com.cmcm.live.utils.DimenUtils
import com.cmcm.calvatra.login.util.LoginReportUtil
import com.cmcm.record.game.smarttablayout.SmartTabLayout
import com.cmcm.skinengine.view.SkinImageView
import com.cmcm.user.account.AccountActionUtil
import com.cmcm.user.account.AccountInfo
import com.cmcm.user.account.AccountManager
import com.cmcm.user.account.social.presenter.SnsBindPresenter
import com.cmcm.user.account.social.view.BO.SnsAccountBO
import com.cmcm.user.anchorpage.adapter.AnchorPagerAdapter
import com.cmcm.user.anchorpage.fragment.MomentFra
import com.cmcm.user.anchorpage.fragment.PersonalFra
import com.cmcm.user.dialog.DialogSdkUtil
import com.cmcm.user.dialog.DialogUtils
import com.cmcm.user.dialog.FollowCommonManager
import com.cmcm.user.dialog.WatchAlertDialog
import com.cmcm.user.fra.FollowFra
import com.cmcm.user.fra.LiveRecordFragment
import com.cmcm.user.guardin.GuardinManager
import com.cmcm.user.levelrating.LevelRatingManager
import com.cmcm.user.livestatus.presenter.LiveStatusPresenter
import com.cmcm.user.login.view.activity.LoginMainAct
import com.cmcm.user.view.AnchorBottomLayout
import com.cmcm.user.view.AnchorHeaderClickListener
import com.cmcm.user.view.AnchorHeaderLayout
import com.cmcm.user.view.AnchorHeaderPreDrawListener
import com.cmcm.user.view.AnchorHeaderSpanCallback
import com.cmcm.user.view.RoundImageView
import com.cmcm.util.AccountUtil
import com.cmcm.util.CloudConfigDefine
import com.cmcm.util.PermissionUtil
import com.cmcm.util.UIUtil
import com.cmcm.util.UserUtils
import com.cmcm.view.FlashNameLayout
import com.cmcm.view.RtlViewPager
import com.google.android.material.appbar.AppBarLayout
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The interfaces let the pager fragments and the bottom action bar call back into this activity:
 * replay selection, message, follow and upload clicks.
 */
open class AnchorAct : BaseAnchorAct(), View.OnClickListener, DataController.DataOperateNotify, FollowFra.FollowCallBack, LiveRecordFragment.LiveRecordCallBack, GuardinManager.GuardinInterface, AnchorBottomLayout.OnAnchorBottomListener {
    /**
     * These are the app bar positions seen by onOffsetChangedListener; the styling work runs only
     * when the position changes, not on every offset callback.
     */
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Posted on the default EventBus after a follow request returns, carrying the page's uid and
     * the follow state reported by the callback.
     */
    class AnchorActdoFavorEvent(anchorId: String?, isFavor: Boolean) {
        @JvmField
        var anchorId: String? = anchorId

        @JvmField
        var isFavor: Boolean = isFavor
    }

    class AnchorActDelectVideoEvent
    private lateinit var mTopLayout: FrameLayout
    private lateinit var mViewPager: RtlViewPager
    /**
     * This stub is handed to LevelRatingManager, which is created once, on the first successful
     * account fetch.
     */
    private var mLevelRatingStub: ViewStub? = null
    private var mLevelRatingManager: LevelRatingManager? = null
    /**
     * Set in fetchAnchorInfo and cleared as soon as its callback runs on the handler, whatever the
     * result.
     */
    @JvmField
    var accountLoading = false
    private var mPrivilegeBg: View? = null
    private var mPrivilegeImg: View? = null
    private var mPrivilegeCloseImg: View? = null
    private var mLiveStatusPresenter: LiveStatusPresenter? = null
    /**
     * Created in onCreate and added to mTopLayout; showInfoSuccess fills it and onDestroy releases
     * its banner video and level flipper.
     */
    internal var mHeaderLayout: AnchorHeaderLayout? = null
    private lateinit var mAnchorTitleBg: ImageView
    private lateinit var mTxtName: FlashNameLayout
    private lateinit var mImgVerifyInfo: RoundImageView
    private lateinit var mImgShare: ImageView
    private lateinit var mImgMenu: ImageView
    private lateinit var mImgBack: ImageView
    private var mImgHorizontalBar: SkinImageView? = null
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mTabDivider: View
    /**
     * Starts as IDLE, so the first callback with offset 0 applies the expanded (light icon)
     * styling.
     */
    private var mState: State = State.IDLE
    private lateinit var mTabsLayout: SmartTabLayout
    private var mPersonalFra: PersonalFra? = null
    private var mFollowFra: MomentFra? = null
    private var mLiveRecordFra: LiveRecordFragment? = null

    private lateinit var mTvUserNum: TextView
    /**
     * 17 opens the chat directly in onMessageClick; showInfoSuccess sets 17, 18 or 19 from the two
     * users' levels, and any value but 17 is passed to the warning dialog.
     */
    private var mDialogType = 17
    /**
     * This default is replaced in initPage by the cloud-configured inbox level before any account
     * info is shown.
     */
    private var mLevelLimit = 3
    /**
     * Null until SNS bindings arrive or showInfoSuccess runs; both handler paths replace null with
     * an empty list before passing it to PersonalFra.
     */
    private var mSnsAccounts: ArrayList<SnsAccountBO>? = null
    /**
     * Null until initPage, so every callback that uses mHandler!! relies on initPage having run
     * inside onCreate.
     */
    internal var mHandler: AnchorHandler? = null
    private var mSnsBindPresenter: SnsBindPresenter? = null
    /**
     * Passed to the video player only when the user confirms the network warning in
     * onVideoSelected.
     */
    private var mVideoListDownloadWrapper: VideoListDownloadWrapper = VideoListDownloadWrapperImpl()
    /**
     * The raw Y of the last ACTION_DOWN; dispatchTouchEvent measures upward drags from it.
     */
    internal var mW_Y = 0f
    /**
     * Offset 0 means fully expanded, and an absolute offset at or past totalScrollRange means
     * fully collapsed; anything between is IDLE. With a range of 600, offset -600 collapses, -300
     * is idle and 0 expands.
     */
    internal var onOffsetChangedListener: AppBarLayout.OnOffsetChangedListener = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            if (verticalOffset == 0) {
                // The resources and visibility are reset only when the state changes, because the
                // callback fires on every scroll step.
                if (mState != State.EXPANDED) {
                    // Clearing this lets dispatchTouchEvent darken the icons again on the next
                    // upward drag after a full expansion.
                    mDarkIcon = false
                    mImgShare.setImageResource(R.drawable.ic_anchor_share_white)
                    mImgBack.setImageResource(R.drawable.new_anchor_back_white)
                    mImgMenu.setImageResource(R.drawable.ic_anchor_more_white)
                    mTxtName.visibility = View.INVISIBLE
                    mImgVerifyInfo.visibility = View.INVISIBLE
                    mAnchorTitleBg.alpha = 0f
                    mLevelRatingManager?.hide()
                }
                mState = State.EXPANDED
            } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                // In the collapsed state the dark icons and the opaque title background show, and
                // the name and badge appear in the title bar.
                if (mState != State.COLLAPSED) {
                    mImgShare.setImageResource(R.drawable.ic_anchor_share_black)
                    mImgBack.setImageResource(R.drawable.new_anchor_back_black)
                    mImgMenu.setImageResource(R.drawable.ic_anchor_more_black)
                    mTxtName.visibility = View.VISIBLE
                    mAnchorTitleBg.alpha = 1f
                    // The badge shows only when the account has a worn badge; otherwise it stays
                    // invisible, keeping its space.
                    if (accountInfo != null && !TextUtils.isEmpty(accountInfo!!.wornBadge)) {
                        mImgVerifyInfo.visibility = View.VISIBLE
                    } else {
                        mImgVerifyInfo.visibility = View.INVISIBLE
                    }
                    mTxtName.setAnimatorState(accountInfo != null && accountInfo!!.optionalRight != null
                            && accountInfo!!.optionalRight.isFlashNameEnabled(), -736143, -16777216)
                    mLevelRatingManager?.show()
                }
                mState = State.COLLAPSED
            } else {
                // Leaving either edge hides the tab divider; nothing in this class makes it
                // visible again.
                if (mState != State.IDLE) {
                    setTabDividerVisible(false)
                }
                mState = State.IDLE
            }
            // Pull-to-refresh in the moment and replay tabs is enabled only while the header is
            // fully expanded, so a downward drag at any other offset scrolls the app bar instead.
            if (mFollowFra != null) {
                if (mFollowFra!!.refreshLayout != null) {
                    mFollowFra!!.refreshLayout.isEnabled = verticalOffset == 0
                }
            }
            if (mLiveRecordFra != null) {
                if (mLiveRecordFra!!.refreshLayout != null) {
                    mLiveRecordFra!!.refreshLayout.isEnabled = verticalOffset == 0
                }
            }
        }
    }
    /**
     * Set by dispatchTouchEvent when an upward drag darkens the icons and cleared on full
     * expansion, so the drag darkening happens at most once per expansion.
     */
    private var mDarkIcon = false
    /**
     * Guards loadVideo so that only one video info query is pending; both query callbacks clear
     * it.
     */
    private var requesting = false
    /**
     * Receives the live status query from onResume. The work is posted to mHandler, which initPage
     * has set before onResume can run. Result 1 with a VideoDataInfo either clears the header
     * video (empty id) or loads that video; other results change nothing.
     */
    private var mResultCallback: AsyncActionCallback = object : AsyncActionCallback {
        override fun onResult(result: Int, args: Any?) {
            mHandler!!.post {
                if (isFinishing || isDestroyed) {
                    return@post
                }
                if (result == 1) {
                    if (args is VideoDataInfo) {
                        val videoId = args.videoId
                        if (TextUtils.isEmpty(videoId)) {
                            mHeaderLayout?.setVideoDataInfo(null)
                        } else {
                            loadVideo(videoId)
                        }
                    }
                }
            }
        }
    }

    /**
     * readPageFromIntent must run first, because uid and accountInfo feed the fragments. initPage
     * runs last, because it uses the views bound here.
     */
    override fun onCreate(arg0: Bundle?) {
        super.onCreate(arg0)
        window.setFormat(PixelFormat.TRANSPARENT)
        setContentView(R.layout.activity_anchor_page)
        readPageFromIntent()
        mTabsLayout = findViewById<View>(R.id.tabs_layout) as SmartTabLayout
        mViewPager = findViewById<View>(R.id.anchor_view_pager) as RtlViewPager
        // When no account came with the intent, the fragments get a placeholder carrying only the
        // uid, so they never receive null.
        val anchorInfo = if (accountInfo == null) AccountInfo().apply {
            this.uid = this@AnchorAct.uid
        } else accountInfo
        mPersonalFra = PersonalFra.newInstance(uid, anchorInfo, mSnsAccounts)
        mFollowFra = MomentFra.newInstance(uid)
        mLiveRecordFra = LiveRecordFragment.newInstance(uid, anchorInfo)
        mLiveRecordFra!!.callBack = this@AnchorAct

        // The tab order must match tabNames one-to-one. The moment tab exists only in the CalvaTra
        // product, so indexes shift between products.
        val fragments = ArrayList<Fragment>().apply {
            add(mPersonalFra!!)
            if (CommonsSDK.isCalvaTraProduct()) {
                add(mFollowFra!!)
            }
            add(mLiveRecordFra!!)
        }

        val tabNames = ArrayList<String>().apply {
            add(BloodEyeApplication.getInstance().getString(R.string.other_tab_profile))
            if (CommonsSDK.isCalvaTraProduct()) {
                add(BloodEyeApplication.getInstance().getString(R.string.moment))
            }
            add(BloodEyeApplication.getInstance().getString(R.string.replay))
        }

        mViewPager.adapter = AnchorPagerAdapter(supportFragmentManager, fragments, tabNames)
        // With at most three tabs, a limit of 2 keeps every tab fragment alive whichever page is
        // selected.
        mViewPager.offscreenPageLimit = 2

        mTabsLayout.setViewPager(mViewPager)

        // The reported action depends only on the tab index: 0, 1, or anything else.
        mTabsLayout.setOnTabClickListener { position ->
            when (position) {
                0 -> PostALGDataUtil.reportAction(4022)
                1 -> PostALGDataUtil.reportAction(4023)
                else -> PostALGDataUtil.reportAction(4025)
            }
        }
        // The strip starts hidden; the EVEMT_SHOW_TAB message sent after a successful fetch
        // decides whether it appears.
        mTabsLayout.visibility = View.GONE
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {}

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

            // This only acts on the user's own page: the moment tab shows the bottom bar with just
            // the upload entry, and any other tab hides the bar.
            override fun onPageSelected(arg0: Int) {
                if (TextUtils.equals(uid,
                                AccountManager.getInstance().accountId)) {
                    val fragment = fragments[arg0]
                    val anchorHeaderLayout: AnchorBottomLayout? = anchorBottomLayout
                    if (fragment is MomentFra && anchorHeaderLayout != null) {
                        //自己发布card和发布视频入口
                        if (anchorHeaderLayout.uploadLayout != null && anchorHeaderLayout.messageLayout != null
                                && anchorHeaderLayout.followLayout != null) {
                            anchorHeaderLayout.messageLayout.visibility = View.GONE
                            anchorHeaderLayout.followLayout.visibility = View.GONE
                            anchorHeaderLayout.uploadLayout.visibility = View.VISIBLE
                        }
                        anchorHeaderLayout.visibility = View.VISIBLE
                    } else {
                        anchorHeaderLayout?.visibility = View.GONE
                    }
                }
            }

        })
        mAppBarLayout = findViewById<View>(R.id.app_bar_layout) as AppBarLayout
        // Icon styling and refresh enabling from here on follow the app bar offset.
        mAppBarLayout.addOnOffsetChangedListener(onOffsetChangedListener)
        mTopLayout = findViewById<View>(R.id.top_layout) as FrameLayout // title界面

        // The push tip state and mode from the base activity are handed to the header as the video
        // source values.
        mHeaderLayout = AnchorHeaderLayout(this@AnchorAct, uid).apply {
            videoSource = pushTipState
            videoSourceSub = pushTipMode
        }

        mTopLayout.addView(mHeaderLayout)

        mImgHorizontalBar = mHeaderLayout!!.findViewById<SkinImageView>(R.id.decoration_horizontal_bar)
        anchorBottomLayout = findViewById<View>(R.id.layout_anchor_bottom) as AnchorBottomLayout
        // 标题栏
        mAnchorTitleBg = findViewById<View>(R.id.img_bg_anchor_title) as ImageView
        mTvUserNum = mHeaderLayout!!.findViewById<View>(R.id.tv_user_num) as TextView

        mImgBack = findViewById(R.id.img_back)
        mImgBack.setOnClickListener(this@AnchorAct)
        mTxtName = findViewById<View>(R.id.txt_name) as FlashNameLayout
        mTxtName.textView.textSize = 20f
        // The title name is capped at 120 dp wide so the title bar icons keep their room.
        mTxtName.textView.maxWidth = DimenUtils.dpToPx(120f)
        // The name, menu and share controls stay disabled until showInfoSuccess has real account
        // data.
        mTxtName.isEnabled = false
        mTxtName.setOnClickListener(this@AnchorAct)
        mImgVerifyInfo = findViewById(R.id.img_verify_info)

        mTabDivider = findViewById(R.id.tab_divider)

        mImgMenu = findViewById(R.id.img_menu)
        mImgMenu.isEnabled = false
        mImgMenu.setOnClickListener(this@AnchorAct)
        mImgShare = findViewById(R.id.img_share)
        mImgShare.isEnabled = false
        mImgShare.setOnClickListener(this@AnchorAct)
        mLevelRatingStub = findViewById(R.id.level_rating_vs)
        // 权限
        mPrivilegeBg = findViewById(R.id.bg_visitor)
        mPrivilegeImg = findViewById(R.id.txt_visitor_login)
        mPrivilegeCloseImg = findViewById(R.id.img_close_visitor)
        // A user in this state gets the overlay at once; fetchAnchorInfo can also show it later
        // when the server returns result 12.
        if (AccountManager.getInstance().hasPrivilege()) {
            hasPrivilege()
        }

        initPage()
    }

    /**
     * The visibility check makes repeated calls no-ops, so the overlay setup and the report happen
     * once per page.
     */
    private fun hasPrivilege() {
        if (mPrivilegeBg!!.visibility == View.VISIBLE) {
            return
        }
        mPrivilegeBg!!.visibility = View.VISIBLE
        // Returning true consumes every touch that lands on the overlay, so the page underneath
        // can't be scrolled or tapped through it.
        mPrivilegeBg!!.setOnTouchListener { _, _ -> true }
        mPrivilegeImg!!.setOnClickListener(this)
        mPrivilegeCloseImg!!.setOnClickListener(this)
        mPrivilegeBg!!.isClickable = false
        // 锁定AppbarLayout滚动
        val params = mAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        // This cast assumes the layout gives the app bar an AppBarLayout.Behavior; the drag
        // callback then stops the header from being dragged while the overlay is up.
        val appBarLayoutBehavior = params.behavior as AppBarLayout.Behavior
        appBarLayoutBehavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
        LoginReportUtil.report(11, 1)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The live status is queried on every resume, but only for another user's page; the answer
     * arrives in mResultCallback.
     */
    override fun onResume() {
        super.onResume()
        // 主播刚开播
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, AccountManager.getInstance().accountId)) {
            mLiveStatusPresenter?.queryStatus(uid, 1, mResultCallback)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mHeaderLayout != null && mHeaderLayout!!.photoBanner != null) {
            // 视频banner暂停
            mHeaderLayout!!.photoBanner.release()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The banner's video view, media player and handler callbacks are released and the references
     * cleared, so nothing keeps playing or posting after the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 视频banner
        if (mHeaderLayout != null) {
            if (mHeaderLayout!!.photoBanner != null) {
                val banner = mHeaderLayout!!.photoBanner
                if (banner.adapter != null) {
                    val adapter = banner.adapter
                    if (adapter.videoView != null) {
                        adapter.videoView.stopPlayback()
                        adapter.videoView.suspend()
                        adapter.videoView = null
                    }
                    if (adapter.mediaPlayer != null) {
                        adapter.mediaPlayer.release()
                        adapter.mediaPlayer = null
                    }
                    adapter.handler.removeCallbacksAndMessages(null)
                }
                mHeaderLayout!!.photoBanner = null
            }
            if (mHeaderLayout!!.levelFlipper != null) {
                if (mHeaderLayout!!.levelFlipper.isFlipping) {
                    mHeaderLayout!!.levelFlipper.stopFlipping()
                }
                mHeaderLayout!!.levelFlipper = null
            }
        }

        // Removing all pending messages stops queued account, group or refresh messages and
        // delayed runnables from touching views after destruction.
        mHandler?.removeCallbacksAndMessages(null)
        // The check is needed because mTxtName is lateinit and onDestroy can run even though
        // onCreate never reached its assignment.
        if (::mTxtName.isInitialized) {
            mTxtName.destroyAnim()
        }
        // The manager is detached from the activity and its handler and animations are stopped
        // before the reference is dropped.
        if (mLevelRatingManager != null) {
            // do cleanup
            mLevelRatingManager!!.activity = null
            mLevelRatingManager!!.handler.removeCallbacksAndMessages(null)
            mLevelRatingManager!!.detailLayout?.clearAnimation()
            mLevelRatingManager!!.container?.clearAnimation()
            mLevelRatingManager = null
        }
    }

    override fun onClick(v: View) {
        // Clicks that arrive while the activity is finishing are ignored, so no dialog or login
        // screen opens over a closing page.
        if (isFinishing || isDestroyed) {
            return
        }
        when (v.id) {
            R.id.img_back -> {
                // The caller receives result code 257 when the user leaves with the back icon.
                setResult(257)
                finish()
                PostALGDataUtil.reportAction(4003)
            }
            R.id.img_share -> {
                showShareDialog()
                PostALGDataUtil.reportAction(4001)
            }
            R.id.img_menu -> {
                showMoreDialog()
                PostALGDataUtil.reportAction(4002)
            }
            R.id.txt_visitor_login -> {
                LoginReportUtil.report(11, 3)
                LoginMainAct.startWithTip(this@AnchorAct, "0")
            }
            // Closing the overlay leaves the page, because the overlay blocks all content.
            R.id.img_close_visitor -> finish()
            R.id.txt_name -> copyUserInfoOnTaps()
        }
    }

    /**
     * When the intent already supplied an account, the header is filled at once from it, then
     * loadAnchorData fetches fresh data that refills it. The handler must be created before that
     * first message is sent.
     */
    final override fun initPage() {
        super.initPage()
        mLiveStatusPresenter = LiveStatusPresenter()
        mHandler = AnchorHandler(this@AnchorAct)
        if (accountInfo != null) {
            Message.obtain(mHandler, EVENT_SHOW_INFO_SUCCESS).sendToTarget()
        }
        mLevelLimit = CloudConfigDefine.getInboxLevel()
        mSnsBindPresenter = SnsBindPresenter.getInstance()
        // On the user's own page the follow and message bar stays hidden; onPageSelected can still
        // show it on the moment tab.
        if (uid != null && uid == AccountManager.getInstance().accountId) {
            anchorBottomLayout!!.visibility = View.GONE
        }
        loadAnchorData()
    }

    /**
     * The requests are issued between startSession and flushSession under one session key built
     * from this instance's hash code. Users who get the overlay skip the SNS and group requests.
     */
    private fun loadAnchorData() {
        val session: String = "" + this.hashCode()
        MsgSessionHelper.getInstance().startSession(session)
        fetchAnchorInfo()
        if (!AccountManager.getInstance().hasPrivilege()) {
            loadSnsBindings()
            loadGroupInfo()
        }
        MsgSessionHelper.getInstance().flushSession(session)
    }

    /**
     * Calls made while a query is pending are dropped, not queued. Both outcomes send the same
     * tracer report; success shows the returned video in the header and failure clears it.
     */
    private fun loadVideo(videoId: String?) {
        if (requesting) {
            return
        }
        requesting = true
        NetVideoStatUtils.queryLiveInfo(videoId, 0, object : NetVideoStatUtils.IQueryVideoCallback2 {
            override fun onSuccess(watchInfo: NetVideoStatUtils.WatchLiveInfo) {
                // A callback arriving after the page closes returns before clearing requesting;
                // the page is gone, so the flag no longer matters.
                if (isFinishing || isDestroyed) {
                    return
                }
                requesting = false
                val tracer = BaseTracerImpl("kewl_110010")
                tracer.report()
                mHeaderLayout?.setVideoDataInfo(watchInfo.videoInfo)
            }

            override fun onFailure() {
                if (isFinishing || isDestroyed) {
                    return
                }
                requesting = false
                val tracer = BaseTracerImpl("kewl_110010")
                tracer.report()
                mHeaderLayout?.setVideoDataInfo(null)
            }
        }, null)
    }

    /** The personal tab finished loading while the account is not loading: the spinner goes. */
    fun hideAccountLoading() {
        hideLoading2()
    }

    /**
     * true hides the tab strip and disables paging; false shows the strip and enables swiping.
     */
    fun setTabsVisible(visible: Boolean) {
        if (visible) {
            if (mTabsLayout != null && mViewPager != null) {
                mTabsLayout.visibility = View.GONE
                mViewPager.setPagingEnabled(false)
            }
        } else {
            if (mTabsLayout != null && mViewPager != null) {
                mTabsLayout.visibility = View.VISIBLE
                mViewPager.setPagingEnabled(true)
            }
        }
    }

    /**
     * The spinner is shown only when no account is cached, and is hidden on return only if
     * PersonalFra is not still loading; otherwise hideAccountLoading removes it later. Result 1
     * stores the account and gates the page on isShow. Result 12 shows the overlay, and any other
     * result shows a network error toast.
     */
    private fun fetchAnchorInfo() {
        if (accountInfo == null) {
            showLoading2()
        }
        accountLoading = true
        AccountActionUtil.fetchPageDecoration(uid, "personal_page_decoration", CalvaTraCommonFlavor.getCountryCode(), object : AsyncActionCallback {
            override fun onResult(result: Int, args: Any?) {
                mHandler!!.post {
                    accountLoading = false
                    if(isFinishing || isDestroyed) {
                        return@post
                    }

                    // The spinner is shared with PersonalFra, so it is hidden here only when that
                    // tab has finished loading too.
                    if (mPersonalFra != null && !mPersonalFra!!.dataLoading) {
                        hideLoading2()
                    }
                    when (result) {
                        1 -> {
                            // The cast assumes result 1 always carries an AccountInfo; any other
                            // payload throws here.
                            var tmpResult = args as AccountInfo
                            accountInfo = tmpResult
                            // The replay tab and its adapter get the fresh account at once, so its
                            // items redraw with it.
                            if (mLiveRecordFra != null && accountInfo != null) {
                                mLiveRecordFra!!.accountInfo = accountInfo
                                if(mLiveRecordFra!!.adapter != null && mLiveRecordFra!!.accountInfo != null) {
                                    mLiveRecordFra!!.adapter!!.accountInfo = mLiveRecordFra!!.accountInfo
                                    mLiveRecordFra!!.adapter!!.notifyDataSetChanged()
                                }
                            }
                            // With the server-side switch on, false is sent and setTabsVisible
                            // shows the tabs; otherwise TRUE hides them and locks paging.
                            if (ServiceConfigManager.getInstance(applicationContext).isUserFunctionSwitchOn(AccountManager.getInstance().accountId)) {
                                Message.obtain(mHandler, EVEMT_SHOW_TAB).apply {
                                    obj = (false)
                                    sendToTarget()
                                }
                            } else {
                                Message.obtain(mHandler, EVEMT_SHOW_TAB).apply {
                                    obj = (java.lang.Boolean.TRUE)
                                    sendToTarget()
                                }
                            }

                            // 0 lets the page continue; 1 shows blockade dialog type 8; 2 shows
                            // type 7 when isErrorCode50001Or50008 accepts isRelation, and
                            // otherwise the banned toast; every other value toasts and finishes.
                            // Each non-zero path returns early, so the header is never filled for
                            // it.
                            when (tmpResult.isShow) {
                                0 -> {}
                                1 -> {
                                    isBlockedByMe = tmpResult.blockState == 1
                                    showBlockadeDialog(true, false, 8)
                                    return@post
                                }
                                2 -> if (AccountInfo.isErrorCode50001Or50008(tmpResult.isRelation)) {
                                    showBlockadeDialog(false, true, 7)
                                    return@post
                                } else {
                                    showToast(getString(R.string.banned_by_system))
                                    finishWithTransition()
                                    return@post
                                }
                                else -> {
                                    showToast(getString(R.string.banned_by_system))
                                    finishWithTransition()
                                    return@post
                                }
                            }

                            // level rating
                            if (mLevelRatingManager == null) {
                                // The manager is built once and reused on later fetches.
                                mLevelRatingManager = LevelRatingManager(mLevelRatingStub!!, this@AnchorAct)
                            }
                            if (accountInfo != null) {
                                val manager = mLevelRatingManager!!
                                val ratingInfo = accountInfo!!.ratingInfo
                                if (manager.container != null) {
                                    // The rating row shows only when both the image and the rank
                                    // are non-empty; otherwise it is hidden and marked not visible
                                    // so later show calls know.
                                    if (ratingInfo != null && !TextUtils.isEmpty(ratingInfo.img) && !TextUtils.isEmpty(ratingInfo.rank)) {
                                        manager.container?.visibility = View.VISIBLE
                                        manager.visible = true
                                        manager.ratingImage?.displayImage(ratingInfo.img, R.drawable.default_icon)
                                        val rankText = manager.ratingNo
                                        if (rankText != null) {
                                            val format = BloodEyeApplication.getInstance().resources.getString(R.string.level_ranking_no)
                                            rankText.text = String.format(format, ratingInfo.rank)
                                        }
                                        manager.ratingDes?.text = ratingInfo.description
                                        manager.show()
                                    } else {
                                        manager.container?.visibility = View.GONE
                                        manager.visible = false
                                    }
                                }
                                // The skin is applied only when the account carries a skin image
                                // URL and the bar has an image helper.
                                if (mImgHorizontalBar != null && accountInfo!!.skinEntity != null && !TextUtils.isEmpty(accountInfo!!.skinEntity.imageUrl)) {
                                    if (mImgHorizontalBar!!.imageHelper != null) {
                                        mImgHorizontalBar!!.imageHelper.applySkin(accountInfo!!.skinEntity)
                                    }
                                }
                            }
                            // The header is filled through the handler, so it happens after this
                            // runnable and after the tab message sent above.
                            Message.obtain(mHandler, EVENT_SHOW_INFO_SUCCESS).sendToTarget()
                            return@post

                        }
                        12 -> {
                            // Result 12 switches the page to the overlay and skips the network
                            // error toast.
                            hasPrivilege()
                            return@post
                        }
                        else -> {}
                    }

                    accountLoading = false
                    showToast(getString(R.string.tips_network_error))
                }
            }
        })
    }

    /**
     * Only successful results reach the handler; on failure mSnsAccounts stays as it was. The
     * callback may run off the main thread, which is why it goes through a Message.
     */
    private fun loadSnsBindings() {
        mSnsBindPresenter!!.fetchBindList(AccountInfo().apply {
            this.uid = this@AnchorAct.uid
        },
                object : AsyncActionCallback {
                    override fun onResult(result: Int, args: Any?) {
                        if (result == 1) {
                            Message.obtain(mHandler, EVENT_GET_SNS_BIND).apply {
                                obj = (args)
                                sendToTarget()
                            }
                        }
                    }
                }
        )
    }

    /**
     * Every outcome is forwarded with the result code in arg1; the handler shows an empty group
     * list unless arg1 is 1 and the payload is a List.
     */
    private fun loadGroupInfo() {
        GroupPresenter.getInstance().loadJoinedGroups(uid, object : AsyncActionCallback {
            override fun onResult(result: Int, args: Any?) {
                val msg = Message.obtain()
                msg.what = EVENT_SHOW_GROUP_INFO
                msg.obj = args
                msg.arg1 = result
                mHandler!!.sendMessage(msg)
            }

        })
    }
    /**
     * The bottom bar's listener is set only in showInfoSuccess while accountInfo is non-null, so
     * accountInfo!! holds when this runs. Type 17 opens the chat; other types show the warning
     * dialog for that type.
     */
    final override fun onMessageClick() {
        if (mDialogType == 17) {
            LetterChatAct.start(this@AnchorAct, 101, accountInfo, 3)
            return
        }
        val dialog: Dialog? = DialogUtils.showMessageWarningDialog(this, mDialogType, accountInfo!!.nickname, DialogSdkUtil.SCENE_USER)
        dialog?.show()
    }

    /**
     * The state is flipped locally before the request, and the spinner and bottom bar stay blocked
     * until one of the two callbacks runs. A logged-out user is sent to login instead.
     */
    final override fun onFollowClick() {
        if (!AccountManager.getInstance().isLoggedIn) {
            LoginMainAct.start(BloodEyeApplication.getInstance(), 2, 4)
            return
        }
        showLoading2()
        anchorBottomLayout!!.isEnabled = false
        if (accountInfo != null) {
            isFollowed = !isFollowed
            accountInfo!!.isNotice = isFollowed

            // The link source is 5 by default, 12 when the page was opened from source 23, and 13
            // from source 24.
            var linkFrom = 5
            if (source == 23) {
                linkFrom = 12
            } else if (source == 24) {
                linkFrom = 13
            }

            // Event code 2 is reported for a follow and 3 for an unfollow, both with the same link
            // source.
            if (accountInfo!!.isNotice) {
                AccountUtil.reportAccountEventWithCode(2, linkFrom, accountInfo!!.uid, AccountManager.getInstance().accountId, 0)
            } else {
                AccountUtil.reportAccountEventWithCode(3, linkFrom, accountInfo!!.uid, AccountManager.getInstance().accountId, 0)
            }
            FollowCommonManager.follow(uid, isFollowed, linkFrom, object : FollowCommonManager.FollowCommonCallBack {
                // isFollow is the state reported back by the request, while the follower count
                // below changes by the locally flipped isFollowed.
                override fun onResult(data: Any?, isFollow: Boolean) {
                    mHandler!!.post {
                        if (!isFinishing && !isDestroyed) {
                            hideLoading2()
                            anchorBottomLayout!!.isEnabled = true
                            // After a follow, the notification tip is cleared when notifications
                            // are on. Otherwise it shows once a day at most while it has been
                            // closed fewer than 2 times, and after that only when 14 or more days
                            // have passed, which also clears the tip state. Closed twice, last
                            // shown 10 days ago: no tip; 15 days ago: tip shown and state cleared.
                            if (isFollow) {
                                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setProfileClosed(uid, false)
                                val pushTipManager = pushTipManager
                                if (pushTipManager != null) {
                                    val anchorAct = this@AnchorAct
                                    if (!anchorAct.isFinishing && !anchorAct.isDestroyed) {
                                        if (PermissionUtil.areNotificationsEnabled2()) {
                                            PushTipManager.clearPushTipState()
                                        } else {
                                            val today = System.currentTimeMillis()
                                            val lastTime = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getLong("last_show_push_tip_time_of_follow", 0L)
                                            val diff = PushTipManager.daysBetween(Date(lastTime), Date(today))
                                            val closePushTipNum = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getInt("close_push_tip_num_of_follow", 0)
                                            StringBuilder("PushTipManager :: isNeedShowNotificationTipDialog() closePushTipNum = ")
                                                    .append(closePushTipNum).append(" today = ").append(today).append(" lastTime = ")
                                                    .append(lastTime).append(" diff = ").append(diff)
                                            var needShow = false
                                            if (closePushTipNum < 2) {
                                                if (diff > 0) {
                                                    needShow = true
                                                }
                                            } else {
                                                if (diff >= 14) {
                                                    needShow = true
                                                    PushTipManager.clearPushTipState()
                                                }
                                            }
                                            if (needShow) {
                                                StringBuilder("PushTipManager :: showNotificationSettingDialog() params: mNotificationTipDialog = ")
                                                        .append(pushTipManager.dialog)
                                                // Only one tip dialog exists at a time. The show
                                                // time is stored as the dialog opens, so the next
                                                // day count starts from here.
                                                if (pushTipManager.dialog == null) {
                                                    val dialog = DialogSdkUtil.createNotificationTipDialog(pushTipManager.kid, anchorAct, PushTipManagerClickListener(pushTipManager, anchorAct))
                                                    pushTipManager.dialog = dialog
                                                    dialog.setOnDismissListener(PushTipManagerDismissListener(pushTipManager))
                                                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putLong("last_show_push_tip_time_of_follow", System.currentTimeMillis())
                                                    dialog.show()
                                                    PushTipManager.traceNoticePop(pushTipManager.kid, 1)
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                            // The header counts are rewritten from accountInfo, with the follower
                            // count moved by one in the direction of the new state.
                            if (accountInfo != null) {
                                if (isFollowed) {
                                    accountInfo!!.followerCount++
                                } else {
                                    accountInfo!!.followerCount--
                                }
                                if (mHeaderLayout != null) {
                                    mHeaderLayout!!.accountInfo = accountInfo
                                    if (mHeaderLayout!!.followingNumText != null && mHeaderLayout!!.fansNumText != null) {
                                        mHeaderLayout!!.followingNumText.text = UserUtils.formatCount(accountInfo!!.followingCount)
                                        mHeaderLayout!!.fansNumText.text = UserUtils.formatCount(accountInfo!!.followerCount)
                                    }
                                }
                            }

                            val event = AnchorActdoFavorEvent(uid, isFollow)
                            EventBus.getDefault().post(event)

                        }
                    }
                }

                // This flips isFollowed again, which undoes the flip made in onFollowClick, and
                // moves the follower count to match. The bottom bar's follow and message buttons
                // are set 500 ms later from the resulting state.
                override fun onFollowChanged(isfollow: Boolean) {

                    mHandler!!.post {
                        isFollowed = !isFollowed
                        if (accountInfo != null) {
                            accountInfo!!.isNotice = isFollowed
                        }
                        if (accountInfo != null) {
                            if (isFollowed) {
                                accountInfo!!.followerCount++
                            } else {
                                accountInfo!!.followerCount--
                            }
                            if (mHeaderLayout != null) {
                                mHeaderLayout!!.accountInfo = accountInfo
                                if (mHeaderLayout!!.followingNumText != null && mHeaderLayout!!.fansNumText != null) {
                                    mHeaderLayout!!.followingNumText.text = UserUtils.formatCount(accountInfo!!.followingCount)
                                    mHeaderLayout!!.fansNumText.text = UserUtils.formatCount(accountInfo!!.followerCount)
                                }
                            }
                        }
                        hideLoading2()
                        anchorBottomLayout!!.isEnabled = true
                        mHandler!!.postDelayed({
                            if (isFollowed) {
                                anchorBottomLayout!!.setFollowStatus(true)
                                anchorBottomLayout!!.setMessageStatus(true)
                            } else {
                                anchorBottomLayout!!.setFollowStatus(false)
                                anchorBottomLayout!!.setMessageStatus(false)
                            }
                        }, 500)
                    }
                }
            })
        }
    }

    /**
     * Two trackers are sent before the recorder opens: the action code and the video moment tracer
     * with types 2 and action 3.
     */
    final override fun onUploadClick() {
        PostALGDataUtil.reportAction(4024)
        val tracer: BaseTracer = BaseTracerImpl("kewl_prodfile_videomoment")
        tracer.put("types", 2)
        tracer.put("action", 3)
        tracer.report()
        ShortVideoRecorderActivity.start(this@AnchorAct, 1, 1)
    }

    /**
     * When getNetworkType returns 0 and no warning has been confirmed yet, a warning dialog asks
     * before playback. Confirming clears the companion flag, so later selections in any page of
     * this process play without asking.
     */
    final override fun onVideoSelected(b: VideoDataInfo?) {
        if (b == null || isFinishing || isDestroyed) {
            return
        }

        if (shouldWarnOnMobile && NetworkUtil.getNetworkType(applicationContext) == 0) {
            // Declared before assignment so the click listener can dismiss the dialog it belongs
            // to.
            lateinit var alertDialog : WatchAlertDialog
            alertDialog = WatchAlertDialog(this)
            alertDialog.clickListener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (v.id == R.id.txt_cancel || v.id == R.id.img_close) {
                        alertDialog.dismiss()
                    } else {
                        alertDialog.dismiss()
                        shouldWarnOnMobile = false
                        CMVideoPlayerFragment.start(this@AnchorAct, b, mVideoListDownloadWrapper, 2)
                    }
                }
            }
            alertDialog.show()
        } else {
            CMVideoPlayerFragment.start(this@AnchorAct, b, null, 2)
        }
    }

    /**
     * A move that ends more than 50 px above the last down point darkens the title icons once and
     * sets the title background to half alpha. Down at 800 and move to 740 gives 60, which darkens
     * them; a move to 760 gives 40 and changes nothing. The event is always passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mW_Y = ev.getY()
        }
        if (ev.action == MotionEvent.ACTION_MOVE) {
            val y = ev.y
            if (mW_Y - y > 50) { //上滑
                if (!mDarkIcon && mAnchorTitleBg != null) {
                    val shareImageView: ImageView = mImgShare
                    val backImageView: ImageView = mImgBack
                    val menuImageView: ImageView = mImgMenu
                    if (shareImageView != null && backImageView != null && menuImageView != null) {
                        mDarkIcon = true
                        shareImageView.setImageResource(R.drawable.ic_anchor_share_black)
                        backImageView.setImageResource(R.drawable.new_anchor_back_black)
                        menuImageView.setImageResource(R.drawable.ic_anchor_more_black)
                        mAnchorTitleBg.alpha=0.5f
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only the offset listener calls this here, with false when the app bar enters the idle state.
     */
    fun setTabDividerVisible(visible: Boolean) {
        mTabDivider?.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The cast is unchecked; the handler passes a List only when the group request succeeded and
     * an empty list otherwise.
     */
    private fun setGroupListOf(obj: Any?) {
        mHeaderLayout?.setGroupList(obj as List<GroupDetailBo>)
    }

    /**
     * 消息处理 弱引用避免内存泄漏
     */
    open inner class AnchorHandler(act: AnchorAct) : Handler() {
        private var actRef: WeakReference<AnchorAct>? = null

        init {
            actRef = WeakReference(act)
        }

        override fun handleMessage(msg: Message) {
            if (actRef == null) {
                return
            }
            val activity = actRef!!.get()
            if (activity == null) {
                val name = className
                return
            }
            if (activity.isFinishing) {
                return
            }
            when (msg.what) {
                /* For anchor info initialization */
                EVENT_SHOW_INFO_SUCCESS -> showInfoSuccess()
                /* For sns binding info initialization */
                EVENT_GET_SNS_BIND -> {
                    // A null payload becomes an empty list, so PersonalFra always gets a non-null
                    // list from here.
                    mSnsAccounts = msg.obj as ArrayList<SnsAccountBO>?
                    if (mSnsAccounts == null) {
                        mSnsAccounts = ArrayList()
                    }
                    if (mPersonalFra != null) {
                        mPersonalFra!!.updateData(mSnsAccounts, accountInfo)
                    }
                }
                /* For group info initialization */
                EVENT_SHOW_GROUP_INFO -> {
                    if (msg.arg1 == 1 && msg.obj is List<*>) {
                        setGroupListOf(msg.obj)
                    } else {
                        setGroupListOf(ArrayList<Any>())
                    }
                }
                // Sent 150 ms after showInfoSuccess to push the current account into PersonalFra
                // and its adapter once more.
                EVEMT_REFRESH_UI -> {
                    if (mPersonalFra != null && accountInfo != null) {
                        mPersonalFra!!.accountInfo = accountInfo
                        if (mPersonalFra!!.adapter != null) {
                            mPersonalFra!!.adapter!!.accountInfo = accountInfo
                        }
                    }
                }
                EVEMT_SHOW_TAB -> {
                    setTabsVisible(msg.obj as Boolean)
                }
            }
        }
        /**
         * Fills the title bar and header from accountInfo and picks the message dialog type. It
         * also sets up the own-page or other-page controls, then shows the blockade dialog if
         * needed and schedules the delayed refresh. It runs for the account from the intent and
         * again after each successful fetch.
         */
        private fun showInfoSuccess() {
            if (pageDestroyed || isDestroyed) {
                return
            }
            if (accountInfo != null) {
                // When both ids are set, the hostVid query is dropped if the videoId query is
                // still pending, because loadVideo allows one request at a time.
                if (!TextUtils.isEmpty(accountInfo!!.videoId)) {
                    loadVideo(accountInfo!!.videoId)
                }
                if (!TextUtils.isEmpty(accountInfo!!.hostVid)) {
                    loadVideo(accountInfo!!.hostVid)
                }
                isBlockedByMe = accountInfo!!.blockState == 1
                if (!TextUtils.isEmpty(accountInfo!!.nickname)) {
                    mTxtName.isEnabled = true
                    mTxtName.textView.text = accountInfo!!.nickname
                    mTxtName.setAnimatorState(accountInfo!!.optionalRight != null && accountInfo!!.optionalRight.isFlashNameEnabled(), -736143, -1)
                }
                if (!TextUtils.isEmpty(accountInfo!!.wornBadge)) {
                    mImgVerifyInfo.displayImage(accountInfo!!.wornBadge, 0)
                } else {
                    mImgVerifyInfo.visibility = View.GONE
                }
                mImgMenu.isEnabled = true
                mImgShare.isEnabled = true
                // With limit 3: anchor level 5 and own level 2 gives 18; anchor 1 and own 5 gives
                // 19; both below gives 18, because the second check overrides the first; both at 3
                // or more gives 17.
                if (accountInfo!!.level >= mLevelLimit && AccountManager.getInstance().currentInfo.level.toInt() >= mLevelLimit) {
                    mDialogType = 17
                } else {
                    if (accountInfo!!.level < mLevelLimit) {
                        mDialogType = 19
                    }
                    if (AccountManager.getInstance().currentInfo.level < mLevelLimit) {
                        mDialogType = 18
                    }
                }
                // Menu and share are hidden on the user's own page, and the bottom bar keeps the
                // visibility set in initPage.
                if (TextUtils.equals(uid, AccountManager.getInstance().accountId)) {
                    mImgMenu.visibility = View.GONE
                    mImgShare.visibility = View.GONE
                } else {
                    // For accounts where isSer() is true the menu is hidden and share moves to a 5
                    // dp end margin; otherwise share sits 45 dp from the end, beside the menu.
                    if (accountInfo!!.isSer()) {
                        mImgMenu.visibility = View.GONE
                        val layoutParams = mImgShare.layoutParams as FrameLayout.LayoutParams
                        layoutParams.marginEnd = DimenUtils.dpToPx(5f)
                        mImgShare.layoutParams = layoutParams
                    } else {
                        mImgMenu.visibility = View.VISIBLE
                        val layoutParams = mImgShare.layoutParams as FrameLayout.LayoutParams
                        layoutParams.marginEnd = DimenUtils.dpToPx(45f)
                        mImgShare.layoutParams = layoutParams
                    }
                    mImgShare.visibility = View.VISIBLE
                    // The follow state is read from isRelation through isErrorCode50001Or50008 and
                    // copied into isNotice, so the header and onFollowClick start from the same
                    // value.
                    isFollowed = AccountInfo.isErrorCode50001Or50008(accountInfo!!.isRelation)
                    accountInfo!!.isNotice = isFollowed
                    anchorBottomLayout!!.visibility = View.VISIBLE
                    if (isFollowed) {
                        anchorBottomLayout!!.setFollowStatus(true)
                        anchorBottomLayout!!.setMessageStatus(true)
                    } else {
                        anchorBottomLayout!!.setFollowStatus(false)
                        anchorBottomLayout!!.setMessageStatus(false)
                        AccountUtil.trackNotFollowed(accountInfo!!.uid)
                    }
                }
                anchorBottomLayout!!.setOnAnchorBottomListener(this@AnchorAct)
                val layout = mHeaderLayout!!
                val info = accountInfo
                layout.accountInfo = info
                layout.userId = uid
                if (info != null) {
                    if (!TextUtils.isEmpty(info.wornBadge)) {
                        layout.badgeImage.displayImage(info.wornBadge, 0)
                    } else {
                        layout.badgeImage.visibility = View.GONE
                    }
                    layout.nameLayout.isEnabled = true
                    layout.nameLayout.textView.text = info.nickname
                    layout.nameLayout.setAnimatorState(info.optionalRight != null && info.optionalRight.isFlashNameEnabled(), -736143, Color.parseColor("#FF171717"))
                    layout.fansNumText.text = UserUtils.formatCount(info.followerCount)
                    layout.followingNumText.text = UserUtils.formatCount(info.followingCount)
                    if (info.likeCount > 0) {
                        layout.likeNumText.visibility = View.VISIBLE
                        layout.likeLabel.visibility = View.VISIBLE
                        layout.likeNumText.text = UserUtils.formatCount(info.likeCount)
                    } else {
                        layout.likeNumText.visibility = View.GONE
                        layout.likeLabel.visibility = View.GONE
                    }
                    // A negative star count is shown as 0.
                    layout.starNumText.text = UserUtils.formatCount(if (info.star < 0) 0 else info.star)
                    // A negative diamond count is shown as 0, as on the user card.
                    layout.diamondNumText.text = UserUtils.formatCount(if (info.diamond < 0) 0 else info.diamond)
                    val signature = AccountInfo.getStringOrDefault(info.signature, BloodEyeApplication.getInstance().getString(com.cmcm.chat.R.string.sign_default))
                    layout.broadcastDetailText.text = signature
                    // The pre-draw listener gets the header so it can act on the signature text
                    // once it is laid out.
                    layout.broadcastDetailText.viewTreeObserver.addOnPreDrawListener(AnchorHeaderPreDrawListener(layout))
                    // Signed accounts (isSigned 1) get the highlight color for the signature; all
                    // others get grey.
                    if (info.isSigned == 1) {
                        val color = ApplicationDelegate.getContext().resources.getColor(R.color.color_anchor_sign_highlevel)
                        layout.broadcastDetailText.setTextColor(color)
                    } else {
                        layout.broadcastDetailText.setTextColor(Color.parseColor("#666666"))
                    }
                    layout.refreshNextLiveEntry()
                    if (layout.photoBanner != null) {
                        layout.photoBanner.setData(info.posterItems)
                    }
                    // The short ID line is written only for a non-empty id other than "0";
                    // otherwise it keeps its previous text.
                    if (info.shortId != null && !TextUtils.isEmpty(info.shortId) && info.shortId != "0") {
                        layout.userNumText.text = "ID: " + info.shortId
                    }
                    // getGenderIcon returns -1 when there is no icon, and the image is then
                    // hidden.
                    val genderRes = AccountInfo.getGenderIcon(info.sex, 3)
                    if (genderRes != -1) {
                        layout.genderImage.visibility = View.VISIBLE
                        layout.genderImage.setImageResource(genderRes)
                    } else {
                        layout.genderImage.visibility = View.GONE
                    }
                    UIUtil.setGenderView(layout.genderAgeLayout, info.sex)
                    layout.genderAgeLayout.visibility = if (info.isAgeHidden) View.GONE else View.VISIBLE
                    if (info.extraInfo != null && !TextUtils.isEmpty(info.extraInfo)) {
                        layout.extraInfoText.text = info.extraInfo
                    }
                    if (layout.vipLevelView != null) {
                        if (AccountManager.getInstance().currentInfo.isVisibleVip() && info.vipLevelInfo != null && info.vipLevelInfo.vipLevel > 0) {
                            layout.vipLevelView.visibility = View.VISIBLE
                            layout.vipLevelView.setVipLevelInfo(info.vipLevelInfo)
                        } else {
                            layout.vipLevelView.visibility = View.GONE
                        }
                    }
                    if (info.badgeType != -1) {
                        layout.badgeLayout.visibility = View.VISIBLE
                        layout.badgeLayout.setBackgroundResource(Commons.getBadgeBackground(info.badgeType))
                        layout.badgeIcon.setImageResource(Commons.getBadgeIcon(info.badgeType))
                        layout.badgeText.setText(Commons.getBadgeText(info.badgeType))
                    } else {
                        layout.badgeLayout.visibility = View.GONE
                    }
                    // When distance is hidden, the location reads unknown. Otherwise it is
                    // "city,country" cut to 15 characters plus "...": "San Francisco,United
                    // States" becomes "San Francisco,U...". A missing city or country also gives
                    // unknown, so the buffer is never empty.
                    if (!info.showDistance) {
                        layout.addressLayout.visibility = View.VISIBLE
                        layout.addressText.text = layout.context.getString(R.string.nearby_header_location_unknown)
                    } else {
                        val buffer = StringBuffer()
                        if (info.country != null && !TextUtils.isEmpty(info.country) && info.city != null && !TextUtils.isEmpty(info.city)) {
                            val location = info.city + "," + info.country
                            if (location.length > 15) {
                                buffer.append(location.substring(0, 15) + "...")
                            } else {
                                buffer.append(location)
                            }
                        } else {
                            buffer.append(layout.context.getString(R.string.nearby_header_location_unknown))
                        }
                        if (buffer.length > 0) {
                            layout.addressLayout.visibility = View.VISIBLE
                            layout.addressText.text = buffer
                        }
                    }
                    layout.levelText.visibility = if (AccountManager.getInstance().currentInfo.isVisibleLevel()) View.VISIBLE else View.GONE
                    // The level is drawn only by the background bitmap, so the text is cleared.
                    layout.levelText.background = BitmapDrawable(Commons.getLevelBitmap(info.level.toInt()))
                    layout.levelText.text = ""
                    if (info.verifiedStatus == 1) {
                        layout.verifiedMark.visibility = View.VISIBLE
                    } else {
                        layout.verifiedMark.visibility = View.GONE
                    }
                    layout.familyBadgeView.showBadge(info.primeFamilyName, info.primeFamilyIcon)
                    layout.familyBadgeView.setOnClickListener(AnchorHeaderClickListener(layout))
                    // The flipper is stopped first so a refill never runs over an active flip.
                    // With an optional right it cycles the guarantor item and the level item;
                    // otherwise it holds only the level item and stays still.
                    if (layout.levelFlipper != null) {
                        if (layout.levelFlipper.isFlipping) {
                            layout.levelFlipper.stopFlipping()
                        }
                        if (info.hasOptionalRight()) {
                            layout.blackNameText.text = BloodEyeApplication.getInstance().resources
                                    .getString(R.string.guarantor_name, info.optionalRight.guarantor.name)
                            layout.blackLogoImage.displayImage(info.optionalRight.guarantor.avatar, R.drawable.default_icon)
                            layout.levelFlipper.removeAllViews()
                            layout.levelFlipper.addView(layout.blackItemView)
                            layout.levelFlipper.addView(layout.levelItemView)
                            layout.levelFlipper.startFlipping()
                        } else {
                            layout.levelFlipper.removeAllViews()
                            layout.levelFlipper.addView(layout.levelItemView)
                        }
                        layout.levelFlipper.visibility = View.VISIBLE
                    }
                    // The span range covers fromAppName inside the formatted text, and the app
                    // icon is loaded asynchronously into that range through
                    // AnchorHeaderSpanCallback.
                    if (info.isFromOtherApp() && info.hideFromApp != 1) {
                        layout.otherAppText.visibility = View.VISIBLE
                        val string = SpannableString(ApplicationDelegate.getContext()
                                .getString(R.string.from_app, info.fromAppName))
                        val indexOf = string.toString().indexOf(info.fromAppName)
                        val end = info.fromAppName.length + indexOf
                        CommonsSDK.loadBitmap(info.fromAppIcon, AnchorHeaderSpanCallback(layout, string, indexOf, end))
                        layout.otherAppText.text = string
                    } else {
                        layout.otherAppText.visibility = View.GONE
                    }
                }
            }
            // A page blocked by the user shows blockade dialog type 8, and leaving that dialog
            // closes the page.
            if (isBlockedByMe) {
                BlockadeDialog(this@AnchorAct, BlockadeDialog.DEFAULT_TYPE, accountInfo!!.uid, 8,
                        object : BlockadeExitInterface {
                            override fun onExit() {
                                finishWithTransition()
                            }
                        }).show()
                BlockadeDialog.trace(8, 1, 1)
            }
            // While the bottom bar is visible, the pager gets a 110 dp bottom margin so the bar
            // doesn't cover its end; missing params fall back to match_parent in both directions.
            if (anchorBottomLayout != null && anchorBottomLayout!!.visibility == View.VISIBLE) {
                var layoutParams = mViewPager.layoutParams as CoordinatorLayout.LayoutParams?
                if (layoutParams == null) {
                    layoutParams = CoordinatorLayout.LayoutParams(-1, -1)
                }
                layoutParams.bottomMargin = DimenUtils.dpToPx(110f)
                mViewPager.layoutParams = layoutParams
            }
            if (mSnsAccounts == null) {
                mSnsAccounts = ArrayList()
            }
            if (mPersonalFra != null) {
                mPersonalFra!!.updateData(mSnsAccounts, accountInfo)
            }
            // The refresh runs 150 ms after the header fill, through the same handler.
            sendEmptyMessageDelayed(EVEMT_REFRESH_UI, DELAY_TIME)
        }
    }

    /**
     * The message codes are private to this class and read only by AnchorHandler.
     */
    companion object {
        private val EVENT_SHOW_INFO_SUCCESS = 1
        private val EVENT_GET_SNS_BIND = 4
        private val EVENT_SHOW_GROUP_INFO = 7
        private val EVEMT_SHOW_TAB = 17
        private val EVEMT_REFRESH_UI = 18
        private val DELAY_TIME = 150L
        private val className = AnchorAct::class.java.canonicalName

        /**
         * Companion state is shared by every AnchorAct in the process, so one confirmation of the
         * network warning covers all later pages until the process ends.
         */
        private var shouldWarnOnMobile = true
    }
}
