/*
 * Holds a notice board's views and collaborators and fills the views from counter values. The
 * listeners in this package read its public fields: the countdown listener toggles animationImage,
 * the animator listener hides adView and clears data through viewCallback, and the click listener
 * calls reportAdClick and then operationListener. The view fields are nullable and set from
 * outside after construction, so updates use safe calls and do nothing for a view that is still
 * unset. The companion function stands apart: it floats a "+value" label up out of a FrameLayout
 * and removes it when the animation ends.
 */
package com.cmcm.game.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import com.cm.util.PostALGDataUtil
import com.cmcm.cmlive.activity.VideoDataInfo
import com.cmcm.game.voice.message.AcitveAnnounceMessage
import com.cmcm.live.utils.DimenUtils
import com.cmcm.livesdk.ChatFraSdk
import com.cmcm.livesdk.R
import com.cmcm.view.FrescoImageWarpper
import com.cmcm.view.HorizontalScrollView
import com.torrovex.cmvideo.chat.bonus.LimitedTimeCountdownView
import java.util.Random
import kotlin.math.sin
import kotlin.math.sqrt

class NoticeBoardManager {
    var titleText: TextView? = null
    var countText: TextView? = null

    var progressText: TextView? = null
    var iconImage: FrescoImageWarpper? = null
    var animationImage: FrescoImageWarpper? = null
    var countdownView: LimitedTimeCountdownView? = null
    var progressBar: ProgressBar? = null
    var progressLayout: FrameLayout? = null
    var animator: ValueAnimator? = null
    var videoInfo: VideoDataInfo? = null
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread builds
     * the manager.
     */
    val handler = Handler(Looper.getMainLooper())
    var announceResult: AcitveAnnounceMessage.Result? = null
    var visible = true

    var adView: View? = null
    var chatSdk: ChatFraSdk? = null
    var operationListener: OnOperationListener? = null
    var viewCallback: HorizontalScrollView.ViewCallBack? = null
    var firstView: View? = null
    var secondView: View? = null
    var container: FrameLayout? = null

    /**
     * VoiceAdClickListener calls the two-argument form, passing the clicked link as activityId.
     */
    interface OnOperationListener {
        fun onOperation(activityId: String?, videoId: String?)
        fun onOperation(
            activityId: String?,
            videoId: String?, autoShow: Boolean
        )
    }

    /**
     * The title is handled first and on its own; if any of the three counts is null, the counter
     * and progress views are left as they were. A negative count or count2 hides its view instead
     * of showing a number.
     */
    fun updateCounters(
        count: Int?, count2: Int?, count3: Int?,
        titleText: String?, prLimit: Int?
    ) {
        if (!TextUtils.isEmpty(titleText)) {
            this.titleText?.text = titleText
            this.titleText?.visibility = View.VISIBLE
        } else {
            this.titleText?.visibility = View.GONE
        }
        if (count == null || count2 == null || count3 == null) {
            return
        }
        if (count < 0) {
            countText?.visibility = View.GONE
        } else {
            countText?.visibility = View.VISIBLE
            // count3 caps the shown value: count 12 with count3 10 shows "10+", count 1200 or a
            // count3 of 0 shows "999+", and count 7 with count3 10 shows "7".
            if (count3 <= 0 || count > 999) {
                countText?.text = "999+"
            } else {
                if (count > count3) {
                    countText?.text = "$count3" + "+"
                } else {
                    countText?.text = "$count"
                }
            }
        }
        if (count2 < 0) {
            progressLayout?.visibility = View.GONE
            progressText?.visibility = View.GONE
        } else {
            progressLayout?.visibility = View.VISIBLE
            progressText?.visibility = View.VISIBLE

            var timeText = "$count2"
            // With prLimit 5 and count2 3 the bar is scaled to 5 and the text reads "3/5"; with no
            // positive prLimit the bar is emptied and the text is just "3". max is set before
            // progress because ProgressBar clamps progress to the current max.
            if (prLimit != null && prLimit > 0) {
                progressBar?.max = prLimit
                progressBar?.progress = count2

                timeText = "$count2/$prLimit"
            } else {
                progressBar?.progress = 0
            }
            progressText?.text = timeText
        }
    }



    /**
     * container, firstView and secondView stay null with this constructor.
     */
    constructor(
        adView: View?, chatSdk: ChatFraSdk?,
        operationListener: OnOperationListener?, viewCallback: HorizontalScrollView.ViewCallBack?
    ) {
        this.adView = adView
        this.chatSdk = chatSdk
        this.operationListener = operationListener
        this.viewCallback = viewCallback
    }

    constructor(frameLayout: FrameLayout?,
                adView: View?, firstView: View?, secondView: View?,
                chatSdk: ChatFraSdk?,
                operationListener: OnOperationListener?,
                viewCallback: HorizontalScrollView.ViewCallBack?
    ) {
        this.adView = adView
        this.chatSdk = chatSdk
        this.operationListener = operationListener
        this.firstView = firstView
        this.secondView = secondView
        this.container = frameLayout
        this.viewCallback = viewCallback
    }

    /**
     * The online check takes priority over PK mode; nothing is posted when chatSdk is null or
     * neither state holds.
     */
    fun reportAdClick() {
        if (chatSdk != null) {
            if (chatSdk!!.isAnchorOnline) {
                PostALGDataUtil.postAction(1608)
            } else if (chatSdk!!.isInPkMode) {
                PostALGDataUtil.postAction(1708)
            }
        }
    }

    companion object {
        @JvmStatic
        fun showIncrementAnim(layout: FrameLayout, value: Int, @ColorInt color: Int) {
            // Inflated without attaching, so the view is added exactly once below and the end
            // listener can remove that same view.
            val rootView = LayoutInflater.from(layout.context)
                .inflate(R.layout.layout_notice_soucre_inc, layout, false)
            val textView = rootView.findViewById<TextView>(R.id.text)
            textView.text = "+$value"
            textView.setTextColor(color)
            layout.addView(rootView)
            val angle: Double = (Random().nextDouble() * 3.14) //设置正弦偏移
            //最大偏移距离
            val maxOffset: Int = DimenUtils.dpToPx(30f)
            //最大上升高度
            val maxHeight: Int = DimenUtils.dpToPx(110f)

            val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            animator.addUpdateListener {
                val progress: Float = it.animatedValue as Float
                // The square root front-loads the motion: at animated value 0.25, p is 0.5, so the
                // label is already half faded and has risen half of maxHeight.
                val p: Float = sqrt(progress)
                textView.alpha = 1 - p
                // The sway is scaled by p, so it starts at zero and never exceeds maxOffset; the
                // random phase gives each label a different path.
                textView.translationX = sin(5f * p + angle).toFloat() * p * maxOffset
                textView.translationY = -maxHeight * p
                // Scale falls linearly from 1 to 2/3 over the run.
                val scale: Float = 1 - progress / 3
                textView.scaleX = scale
                textView.scaleY = scale
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Removing the view on end keeps repeated calls from piling labels into the
                    // layout.
                    layout.removeView(rootView)
                }
            })
            animator.duration = 1500
            animator.start()
        }
    }

}
