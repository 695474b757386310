/*
 * Inflates a rating panel from a ViewStub and slides it sideways to reveal or tuck away its detail
 * area. A click on the rating image toggles between show() and hide(). Each of these flips
 * hideScheduled, clears pending handler messages and posts a show or hide message 20 ms later. The
 * handler then moves the container by slideDistance over 200 ms and fades detailLayout, while
 * getAlphaAnimation's listener switches the detail area's visibility. Messages do nothing unless
 * visible is true and the activity is alive.
 */
package com.cmcm.user.levelrating

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import com.cmcm.cmlive.activity.BaseActivity
import com.cmcm.live.R
import com.cmcm.live.utils.CommonsSDK
import com.cmcm.live.utils.DimenUtils
import com.cmcm.util.LanguageUtil
import com.cmcm.view.ServerFrescoImage
import kotlin.math.abs

/**
 * If either argument is null nothing is inflated, and every view field stays null.
 */
class LevelRatingManager(stub: ViewStub?, var activity: BaseActivity?) {
    var container: View? = null
    var ratingImage: ServerFrescoImage? = null
    var ratingNo: TextView? = null
    var detailLayout: View? = null
    var ratingDes: TextView? = null
    private var leftLayout: View? = null

    /**
     * Pixel value used both as the slide distance and as the offset a hide move expects to start
     * from.
     */
    val slideDistance = DimenUtils.dpToPx(102f)

    /**
     * Gate for the handler: while false, show and hide messages are consumed without moving
     * anything.
     */
    var visible: Boolean = false
    /**
     * True after show() and false after hide(); the image click reads it to pick the next
     * direction, and it makes repeated calls in the same direction no-ops.
     */
    private var hideScheduled: Boolean = false
    /**
     * Stays 0 when getViewConfiguration() yields null.
     */
    private var touchSlop: Int = 0

    init {
        if(stub != null && activity != null){
            container = stub.inflate()
            leftLayout = container?.findViewById(R.id.rating_left_layout)
            ratingImage = container?.findViewById(R.id.rating_img)
            ratingNo = container?.findViewById(R.id.rating_no)
            detailLayout = container?.findViewById(R.id.rating_detail_layout)
            // consume clicks on the detail area
            detailLayout?.setOnClickListener { }
            ratingDes = container?.findViewById(R.id.rating_des)
            ratingImage?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // For example, after one show() the flag is true, so the next click calls
                    // hide().
                    if(hideScheduled){
                        hide()
                    }else{
                        show()
                    }
                }
            })
            CommonsSDK.getViewConfiguration()?.let {
                touchSlop = it.scaledTouchSlop
            }
        }
    }

    val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            // Returns when activity is null or isDestroyed2() does not return false.
            if (activity?.isDestroyed2() != false) return
            if (visible &&  container != null) {
                if (msg?.what == showMessage) {
                    val cValue = container!!.translationX
                    // A show move only starts from the resting offset 0, so a second show message
                    // cannot push the panel further.
                    if(cValue != 0.0f) return
                    // LTR moves 0 to +slideDistance; under an RTL layout it moves to
                    // -slideDistance.
                    val nValue = if (LanguageUtil.isRtlLayout()) {
                        cValue - slideDistance
                    } else {
                        cValue + slideDistance
                    }
                    val propertyAnimation = ObjectAnimator.ofFloat(container!!, "translationX", cValue, nValue)
                    propertyAnimation.duration = 200
                    propertyAnimation.start()
                    // Cancels any fade still running before starting the opposite one.
                    detailLayout?.clearAnimation()
                    val alphaAnimation = getAlphaAnimation(1.0f, 0.0f, true)
                    detailLayout?.startAnimation(alphaAnimation)
                } else if (msg?.what == hideMessage) {
                    val cValue = container!!.translationX
                    // A hide move only runs from the fully slid offset; abs accepts both the LTR
                    // (+) and RTL (-) sign.
                    if(abs(cValue) != slideDistance.toFloat()) return
                    val nValue = if (LanguageUtil.isRtlLayout()) {
                        cValue + slideDistance

                    } else {
                        cValue - slideDistance
                    }
                    val propertyAnimation = ObjectAnimator.ofFloat(container!!, "translationX", cValue, nValue)
                    propertyAnimation.duration = 200
                    propertyAnimation.start()
                    detailLayout?.clearAnimation()
                    val alphaAnimation = getAlphaAnimation(0.0f, 1.0f, false)
                    detailLayout?.startAnimation(alphaAnimation)
                }
            }
        }
    }

    /**
     * 展开折叠
     */
    fun show(){
        if(hideScheduled){
            return
        }
        hideScheduled = true
        // Drops any message still pending from an earlier toggle, so only the latest direction
        // runs.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(showMessage, 20)
    }
    /**
     * 隐藏
     */
    fun hide(){
        if(!hideScheduled){
            return
        }
        hideScheduled = false
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(hideMessage, 20)
    }

    /**
     * Builds a 200 ms fade matching the slide duration, with a listener that changes
     * detailLayout's visibility at the right moment.
     */
    private fun getAlphaAnimation(from: Float, to: Float, hideOnEnd: Boolean): Animation {
        val animation = AlphaAnimation(from, to)
        animation.duration = 200
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // A fade-in makes the view VISIBLE at its start, otherwise the fade would not be
                // seen.
                if (!hideOnEnd) {
                    detailLayout?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animation?) {
                // A fade-out sets GONE only at its end, so the fade can play out first.
                if (hideOnEnd) {
                    detailLayout?.visibility = View.GONE
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        return animation
    }



    @Suppress("PrivatePropertyName")
    companion object{
        /**
         * Message codes: the handler compares msg.what with these, and the public getters expose
         * them.
         */
        private val MSG_SHOW = 1
        val showMessage: Int
            get() {
                return MSG_SHOW
            }
        private val MSG_HIDE = 2
        val hideMessage: Int
            get() {
                return MSG_HIDE
            }
    }
}
