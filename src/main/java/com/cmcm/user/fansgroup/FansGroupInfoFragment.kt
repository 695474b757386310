/*
 * Shows a broadcaster's fans group through the shared MyFansTagUtil instance. The fragment
 * registers a listener and asks the instance to load tags for the anchor id from its arguments.
 * When the listener fires, it only posts showResult to a main-looper handler, so the views are
 * written on the main thread whatever thread fires it. onDestroyView removes the listener and
 * drops pending posts, and showResult checks the view, so a late answer writes nothing.
 */
package com.cmcm.user.fansgroup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cmcm.live.R
import com.cmcm.user.fansTag.MyFansTagUtil
import com.cmcm.user.fra.BaseFra
import com.cmcm.view.FrescoImageWarpper

/**
 * A broadcaster's fans group: its members, its rank and its intro, as the fan tag query
 * ([MyFansTagUtil.loadTags]) returns them for the broadcaster.
 */
class FansGroupInfoFragment : BaseFra() {

    companion object {
        fun newInstance(groupId: String?, anchorId: String?, inActivity: Boolean, source: Int): FansGroupInfoFragment {
            val fragment = FansGroupInfoFragment()
            val args = Bundle()
            args.putString("group_id", groupId)
            args.putString("anchor_id", anchorId)
            args.putBoolean("in_activity", inActivity)
            args.putInt("source", source)
            fragment.arguments = args
            return fragment
        }
    }

    private var anchorId: String? = null
    private var bgImage: FrescoImageWarpper? = null
    private var memberText: TextView? = null
    private var rankText: TextView? = null
    private var introText: TextView? = null
    private val handler = Handler(Looper.getMainLooper())

    private val dataListener = MyFansTagUtil.MyFansTagDataListener {
        handler.post { showResult() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fra_fans_group_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        anchorId = arguments?.getString("anchor_id")
        bgImage = view.findViewById(R.id.fans_group_bg)
        memberText = view.findViewById(R.id.fans_group_members)
        rankText = view.findViewById(R.id.fans_group_rank)
        introText = view.findViewById(R.id.fans_group_intro)
        // The listener is registered before loadTags, so an answer arriving during or right after
        // the call still reaches it.
        MyFansTagUtil.getInstance().addListener(dataListener)
        MyFansTagUtil.getInstance().loadTags(anchorId, "")
    }

    override fun onDestroyView() {
        MyFansTagUtil.getInstance().removeListener(dataListener)
        // Drops showResult posts queued before the listener was removed, so none runs against the
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun showResult() {
        // The result is read from the shared instance when the post runs, not passed by the
        // listener. With no result yet, nothing is shown.
        val result = MyFansTagUtil.getInstance().result ?: return
        // After onDestroyView the view is null, so the cached views are left untouched.
        if (view == null) {
            return
        }
        bgImage?.displayImage(result.pBgUrl, 0)
        // fansNum and fRank fill the format arguments of their string resources.
        memberText?.text = getString(R.string.fans_group_members, result.fansNum)
        rankText?.text = getString(R.string.fans_group_rank, result.fRank)
        introText?.text = result.tagIntro
    }
}
