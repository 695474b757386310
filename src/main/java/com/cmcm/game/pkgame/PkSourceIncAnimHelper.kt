/*
 * Floats a colored "+value" label up from a FrameLayout: it inflates the label into the layout,
 * then rises, sways, shrinks and fades it over 1.5 seconds, and removes it at the end. Each call
 * adds its own view and animator, so overlapping calls stack independent labels.
 */
package com.cmcm.game.pkgame

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.cmcm.live.utils.DimenUtils
import com.cmcm.livesdk.R
import java.util.Random
import kotlin.math.sin
import kotlin.math.sqrt

object PkSourceIncAnimHelper {
    @JvmStatic
    fun showIncrementAnim(layout: FrameLayout, value: Int, @ColorInt color: Int) {
        val rootView =
            LayoutInflater.from(layout.context).inflate(R.layout.layout_pk_soucre_inc, layout, false)
        val textView = rootView.findViewById<TextView>(R.id.text)!!
        textView.text = "+$value"
        textView.setTextColor(color)
        layout.addView(rootView)
        // The phase is drawn from 0 up to 3.14 radians, so successive labels sway along different
        // paths.
        val angle: Double = Random().nextDouble() * 3.14 //设置正弦偏移
        //最大偏移距离
        val maxOffset: Int = DimenUtils.dpToPx(30f)
        //最大上升高度
        val maxHeight: Int = DimenUtils.dpToPx(110f)

        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val progress: Float = it.animatedValue as Float
            // At animated value 0.25, p is 0.5, which gives alpha 0.5, a rise of 55 of the 110 dp
            // and a scale of about 0.92.
            val p: Float = sqrt(progress)
            textView.alpha = 1 - p
            textView.translationX = sin(5f * p + angle).toFloat() * p * maxOffset
            textView.translationY = -maxHeight * p
            val scale: Float = 1 - progress / 3
            textView.scaleX = scale
            textView.scaleY = scale
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removing the view here keeps finished labels from staying in the layout.
                layout.removeView(rootView)
            }
        })
        animator.duration = 1500
        animator.start()
    }
}
