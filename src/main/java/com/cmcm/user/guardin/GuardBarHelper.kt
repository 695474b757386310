/*
 * Fills a guard bar view with one user's guards: a main guard avatar, a star view state and up to
 * two more guard slots. A companion request fetches the first five guards and either passes them
 * to an AsyncActionCallback or, on the instance path, binds them to views found once from
 * containerView at construction.
 */
package com.cmcm.user.guardin

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cm.common.common.AsyncActionCallback
import com.cm.common.run.MainThreadHandler
import com.cmcm.live.R
import com.cmcm.user.account.AccountManager
import com.cmcm.user.guardin.message.GuardFansInfo
import com.cmcm.user.guardin.message.GuardInfos
import com.cmcm.user.guardin.message.GuardRequest
import com.cmcm.user.view.RoundImageView
import kotlinx.android.extensions.LayoutContainer

class GuardBarHelper(
        private val uid: String,
        override val containerView: View
) : LayoutContainer {

    /**
     * 获取我的守护信息请求
     */
    companion object infoRequest {
        /**
         * Reports 1 with the GuardInfos on success and 0 with null otherwise, so callers branch on
         * the code rather than on the value.
         */
        fun requestGuardInfo(uid: String, listener: AsyncActionCallback) {
            requestGuardList(uid) { result ->
                if (result == null) {
                    listener.onResult(0, null)
                } else {
                    listener.onResult(1, result)
                }
            }
        }

        /** The first five guards of uid, as the current account sees them; null when the request fails. */
        private fun requestGuardList(uid: String, callback: (GuardInfos?) -> Unit) {
            // Only a type of 1 with a GuardInfos value counts as success; any other type, or a
            // value of another class, becomes null.
            GuardRequest.INSTANCE.requestGuardInfos(AccountManager.getInstance().accountId, "", uid, 1, 5) { type, value ->
                callback(if (type == 1) value as? GuardInfos else null)
            }
        }
    }

    /**
     * Set when a request starts and cleared on the main thread when its answer arrives, whether or
     * not it succeeded, so one instance has at most one request in flight.
     */
    private var requesting: Boolean = false
    private var guardianAvatar: RoundImageView? = containerView.findViewById(R.id.guardian) as RoundImageView?
    private var starView: GuardStarView? = containerView.findViewById(R.id.starView) as GuardStarView?
    private var guardLayout1: FrameLayout? = containerView.findViewById(R.id.guardLayout1) as FrameLayout?
    private var guardImage1: RoundImageView? = containerView.findViewById(R.id.imgGuard1) as RoundImageView?
    private var guardMark1: ImageView? = containerView.findViewById(R.id.markGuard1) as ImageView?
    private var guardLayout2: FrameLayout? = containerView.findViewById(R.id.guardLayout2) as FrameLayout?
    private var guardImage2: RoundImageView? = containerView.findViewById(R.id.imgGuard2) as RoundImageView?
    private var guardMark2: ImageView? = containerView.findViewById(R.id.markGuard2) as ImageView?

    fun requestGuardInfo() {
        if (requesting) {
            return
        }
        requesting = true
        // The answer comes off the main thread; the views are filled on it.
        requestGuardList(uid) { answer -> MainThreadHandler.runOnMainThread {
            // Cleared before the answer is read, so a null answer still lets the next call run; in
            // that case the views keep what they showed before.
            requesting = false
            answer?.let { result ->
                if (result.hasSuperGuard()) {
                    // 显示守护背景
                    if (result.getSuperGuard()!!.isStealth) {
                        // 隐身处理, 显示隐身图标
                        guardianAvatar?.setImageResource(R.drawable.ic_guard_stealth)
                    } else {
                        guardianAvatar?.showImage(
                                result.getSuperGuard()!!.avatar,
                                R.drawable.default_icon)
                    }
                    starView?.showSuperGuard()
                    // 第一位已显示在主守护位, 其余显示在列表中
                    showGuardList(this@GuardBarHelper, result.guards.filterIndexed { index, _ -> index != 0 })
                } else {
                    // 无宙神守护, 显示空背景
                    starView?.showEmptyGuard()
                    // Without a super guard the list starts at index 0, so the first two guards
                    // take the slots.
                    showGuardList(this@GuardBarHelper, result.guards)
                }

            }
        } }
    }

    /**
     * Binds at most two guards, and entries past the second are ignored; slots are only switched
     * to visible here, not hidden.
     */
    private fun showGuardList(helper: GuardBarHelper, result: List<GuardFansInfo>) {
        if (result.isEmpty()) {
            // 无其他守护
            return
        }

        helper.guardLayout1?.visibility = View.VISIBLE
        bindGuardSlot(
                helper.guardImage1,
                helper.guardMark1,
                result[0]
        )
        if (result.size > 1) {
            helper.guardLayout2?.visibility = View.VISIBLE
            bindGuardSlot(
                    helper.guardImage2,
                    helper.guardMark2,
                    result[1]
            )
        }
    }

    private fun bindGuardSlot(image: RoundImageView?, mark: ImageView?, guard: GuardFansInfo) {
        val avatar = guard.avatar
        // The mark shows whether this guard is the super guard, separately from the stealth check
        // below.
        if (guard.isSuperGuard) {
            mark?.setImageResource(R.drawable.ic_guard_super)
        } else {
            mark?.setImageResource(R.drawable.guardian_msg_icon)
        }
        if (guard.isStealth) {
            // 隐身处理, 显示隐身图标
            image?.setImageResource(R.drawable.ic_guard_stealth)
        } else {
            // An empty avatar goes straight to the default icon instead of being passed to
            // showImage.
            if (avatar.isEmpty()) {
                image?.setImageResource(R.drawable.default_icon)
            } else {
                image?.showImage(
                        avatar,
                        R.drawable.default_icon)
            }
        }
    }
}
