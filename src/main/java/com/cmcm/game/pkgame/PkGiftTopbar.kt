/*
 * Binds one team's header in a PK view, choosing the background, side images and avatar border by
 * side and showing the avatar and support text. Clicks on the head layout go to the callback with
 * the current side.
 */
package com.cmcm.game.pkgame

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cm.common.runtime.ApplicationDelegate
import com.cmcm.livesdk.R
import com.cmcm.user.view.RoundImageView

class PkGiftTopbar(
    view: View,
    block: (side: Int) -> Unit
) {
    companion object

    private val rootView = view

    private val leftImage: ImageView = rootView.findViewById(R.id.pkLeftImg)
    private val rightImage: ImageView =  rootView.findViewById(R.id.pkRightImg)
    private val avatarView: RoundImageView =  rootView.findViewById(R.id.pkHead)
    private val nameView: TextView =  rootView.findViewById(R.id.pkName)

    /**
     * Read when the click happens, so the callback gets the side from the latest bindTeam call.
     */
    var side: Int = 0

    init {
        rootView.findViewById<View>(R.id.pkHeadLayout).setOnClickListener {
            block(side)
        }
    }

    fun setVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Side 0 gets the first color scheme; every other value gets the second.
     */
    fun bindTeam(side: Int, avatarUrl: String?, name: String?) {
        this.side = side
        if (side == 0) {
            rootView.setBackgroundColor(0xFF821C95.toInt())
            leftImage.setImageResource(R.drawable.pk_suser_info_left)
            rightImage.setImageResource(R.drawable.pk_suser_info)
            avatarView.setBorder(1,
                ApplicationDelegate.getContext().resources.getColor(R.color.color_theme_ff)
            )
        } else {
            rootView.setBackgroundColor(0xFF1F89A7.toInt())
            leftImage.setImageResource(R.drawable.pk_yuser_info)
            rightImage.setImageResource(R.drawable.pk_yuser_info_right)
            avatarView.setBorder(1, Color.parseColor("#FF00FDFF"))
        }
        // A null avatar URL or name becomes an empty string before use.
        avatarView.displayImage(avatarUrl.orEmpty(), R.drawable.default_icon)
        nameView.text = rootView.context.getString(R.string.pk_support_sup, name.orEmpty())
    }

}
