/*
 * A bottom-anchored dialog fragment lets the user pick one topic tag from a flow layout and passes
 * the pick to a listener. The host calls updateTags with the tag list, a previously chosen id and
 * name, and a loading flag. These values are stored so that onShow can replay them once the view
 * exists, refreshing the adapter, the progress and empty-state views, and the earlier selection.
 * Selection events from FlowTagLayout update selectedTag and restyle the confirm button, which
 * reports selectedTag and dismisses.
 */
package com.cmcm.cmlive.activity.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView
import com.cmcm.cmlive.activity.fragment.BaseDialogFra
import com.cmcm.live.utils.DimenUtils
import com.cmcm.livesdk.R
import com.cmcm.view.FlowTagLayout
import com.cmcm.view.ServerFrescoImage
import com.cmcm.view.ServerImageView
import com.keniu.security.util.MemoryDialog
import com.torrovex.cmvideo.chat.request.result.VideoTopicInfo

class UpliveTagDialog(mContext: Context) : BaseDialogFra(), DialogInterface.OnShowListener {
    private var rootView: View? = null
    private var dialog: MemoryDialog? = null
    private var selectedTag: VideoTopicInfo? = null
    private var selectedTagId: String? = null
    private var selectedTagName: String? = null
    /**
     * Starts true, so a dialog shown before any updateTags call shows the progress bar.
     */
    private var loading: Boolean = true
    /**
     * The dialog window is built from the constructor's context, not from the fragment's own
     * context.
     */
    private val contextLazy: Lazy<Context> = lazy { mContext }
    private val tagList: MutableList<VideoTopicInfo> = mutableListOf()
    /**
     * Created on first access through the adapter property, using the constructor's context.
     */
    private val adapterLazy = lazy { FlowTagAdapter(mContext) }

    companion object {
        fun create(context: Context): UpliveTagDialog {
            return UpliveTagDialog(context)
        }
    }

    interface OnTagSelectListener {
        fun onTagSelected(topicInfo: VideoTopicInfo?)
    }

    var tagSelectListener: OnTagSelectListener? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The inflated view is cached, so a repeated onCreateView returns the same view instead of
        // inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_uplive_tag, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FlowTagLayout>(R.id.hot_tag)?.run {
            setTagCheckedMode(1)
            setAdapter(this@UpliveTagDialog.adapter)
        }
        view.findViewById<FlowTagLayout>(R.id.hot_tag)?.setOnTagSelectListener(object : com.cmcm.view.OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagLayout?, selectedList: MutableList<Int>) {
                // An empty list means the tag was deselected, so the selection is cleared and the
                // confirm button gets the negative style.
                if (selectedList.isEmpty()) {
                    selectedTag = null
                    view.findViewById<TextView>(R.id.tag_positive)?.isSelected = false
                    view.findViewById<TextView>(R.id.tag_positive)?.setBackgroundResource(R.drawable.bg_rating_negative_btn)
                } else {
                    view.findViewById<TextView>(R.id.tag_positive)?.isSelected = true
                    // Only the first selected index is used. It indexes tagList, which holds the
                    // same items in the same order as the adapter's tags, because updateTags
                    // copies one into the other.
                    selectedTag = tagList[selectedList[0]]
                    view.findViewById<TextView>(R.id.tag_positive)?.setBackgroundResource(R.drawable.bg_rating_positive_btn)
                }
            }
        })

        view.findViewById<TextView>(R.id.tag_positive)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With nothing selected, the button only dismisses and the listener is not called.
                selectedTag?.let {
                    tagSelectListener?.onTagSelected(it)
                }
                dismissAllowingStateLoss()
            }
        })
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = MemoryDialog(contextLazy.value, R.style.popularDialog)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setOnShowListener(this)

        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
            val dm = window.decorView
            dm.setPadding(0, 0, 0, 0)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Example: a 1920 px screen gives 768, which is at most 800, so the height becomes 360
            // dp in pixels. A 2400 px screen gives 960, which is used directly.
            val percentHeight = DimenUtils.getScreenHeight() * 0.4
            val dialogHeight = if (percentHeight <= 800) DimenUtils.dpToPx(360f).toDouble() else percentHeight
            params.height = dialogHeight.toInt()
            window.attributes = params
        }
        return dialog!!
    }

    /**
     * This may run before the view exists. All view lookups go through view?, and the stored
     * fields let onShow apply the same state later.
     */
    fun updateTags(tags: List<VideoTopicInfo>, tagId: String?, tagText: String?, load: Boolean) {
        selectedTagId = tagId
        selectedTagName = tagText
        loading = load
        tagList.clear()
        tagList.addAll(tags)
        adapter.apply {
            this.tags.clear()
            this.tags.addAll(tagList)
            notifyDataSetChanged()
        }
        view?.findViewById<ProgressBar>(R.id.progress_wait)?.setVisibility(if (load) View.VISIBLE else View.GONE)

        // The empty-state views change only once loading is done. An empty list shows the logo and
        // the no-result text and hides the confirm button.
        if (!load) {
            val data = tagList.isNotEmpty()
            view?.findViewById<ServerFrescoImage>(R.id.tags_nodata_logo)?.setVisibility(if (data) View.GONE else View.VISIBLE)
            view?.findViewById<TextView>(R.id.tags_no_result)?.setVisibility(if (data) View.GONE else View.VISIBLE)
            view?.findViewById<TextView>(R.id.tag_positive)?.setVisibility(if (data) View.VISIBLE else View.GONE)
        }

        //恢复之前的选择状态
        if (!TextUtils.isEmpty(selectedTagId) && !TextUtils.isEmpty(tagText)) {
            // Rebuilds a tag from the stored id and name and finds it with indexOf, which depends
            // on VideoTopicInfo equality. selectedTagId must parse as an Int.
            val temp = VideoTopicInfo()
            temp.name = tagText
            temp.id = selectedTagId!!.toInt()
            val selectIndex = tagList.indexOf(temp)
            val hotTag = view?.findViewById<FlowTagLayout>(R.id.hot_tag)
            if (hotTag != null && selectIndex < tagList.size && selectIndex >= 0) {
                // The tag is restored only if its child view is already attached. The code
                // simulates a tap instead of setting selectedTag directly.
                if (selectIndex < hotTag.childCount)
                    hotTag.getChildAt(selectIndex).performClick()
            }
        }


    }

    override fun onShow(dialog: DialogInterface?) {
        // A copy is passed because updateTags clears tagList before adding the given tags. Passing
        // tagList itself would leave it empty.
        updateTags(ArrayList<VideoTopicInfo>(tagList), selectedTagId, selectedTagName, loading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Supplies one tag view per VideoTopicInfo in tags, which updateTags refills before notifying.
     */
    open class FlowTagAdapter(mCtx: Context) : BaseAdapter() {
        private val context: Context
        /**
         * Holds only the holder from the most recent getView call.
         */
        private var viewHolder: MyViewHolder? = null
        val tags: ArrayList<VideoTopicInfo> = ArrayList()

        init {
            context = mCtx
        }

        override fun getCount(): Int {
            return tags.size
        }

        override fun getItem(position: Int): Any {
            return tags[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            // A recycled view brings its holder in its tag, so the child views are looked up once
            // per inflated view.
            val view: View = if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                inflater.inflate(R.layout.layout_uplive_dialog_item_tag, null).also { it ->
                    viewHolder = MyViewHolder(it)
                    it.tag = viewHolder
                }
            } else {
                viewHolder = convertView.tag as MyViewHolder
                convertView
            }

            viewHolder?.titleView?.apply {
                text = tags[position].name
            }
            viewHolder?.hotIcon?.apply {
                // The hot icon is visible only for tags whose isHot returns true.
                visibility = if (tags[position].isHot()) View.VISIBLE else View.GONE
            }
            return view
        }

        inner class MyViewHolder(view: View) {
            val titleView: TextView? = view.findViewById(R.id.uplive_tag_text)
            val hotIcon: ServerImageView? = view.findViewById(R.id.uplive_hot_tag)
        }
    }

    private val adapter: FlowTagAdapter get() = adapterLazy.value


}
