/*
 * Adapts a list of mall results into RecyclerView rows of two kinds: a gift package row that shows
 * an icon and count for each item the package holds, and a plain product row with one image.
 * getItemViewType chooses the kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder passes the result and its position to that holder's bind. Each bind stores the
 * result and position as tags on the row view, and the row's onClick reads them back to call the
 * listener. Both holders build their tag chips through the shared createTagView.
 */
package com.cmcm.market

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cm.common.device.DeviceUtils
import com.cmcm.BloodEyeApplication
import com.cmcm.live.R
import com.cmcm.market.bean.ProductDisplayBean
import com.cmcm.market.bean.ProductTag
import com.cmcm.market.model.MallProductsMessage
import com.cmcm.view.LowMemImageView

class MallGiftPackageAdapter(private val itemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    companion object {
        /**
         * Divisors for turning a count of seconds into days, hours, minutes and seconds; each
         * larger unit is built from the one below it.
         */
        @JvmStatic
        var secondsPerSecond = 1

        @JvmStatic
        var secondsPerMinute = 60

        /**
         * 60 * 60 = 3600 seconds.
         */
        @JvmStatic
        var secondsPerHour = 60* secondsPerMinute

        /**
         * 24 * 3600 = 86400 seconds.
         */
        @JvmStatic
        var secondsPerDay = 24* secondsPerHour

        /**
         * Builds one tag chip for a product, or returns null when there is nothing to show;
         * callers skip null results.
         */
        @JvmStatic
        fun createTagView(mInflater: LayoutInflater, productTag: ProductTag,
                          product: MallProductsMessage.Result): View? {
            val tagView = mInflater.inflate(R.layout.layout_mall_product_tag_item, null)
            val tagTv = tagView.findViewById<TextView>(R.id.product_tag_tv)
            // Type 2 shows the product's leftTime as a countdown, and any other type shows the
            // tag's own text.
            if (productTag.type == 2) { // count down tag
                // A leftTime of -1 means no countdown, so no chip is made.
                if (product.leftTime == -1) {
                    return null
                }
                var leftSeconds = product.leftTime
                val sb = StringBuilder()
                // Days are shown only when at least one full day is left. For example, 90061
                // seconds gives 1 day with 3661 left, then 1 hour, 1 minute and 1 second, shown as
                // "1" plus the days string plus "1:01:01".
                if (leftSeconds >= secondsPerDay) {
                    val days = leftSeconds / secondsPerDay
                    sb.append(days.toString())
                    sb.append(BloodEyeApplication.getInstance().resources.getString(R.string.guard_days))

                    leftSeconds -= days * secondsPerDay
                }

                val hours = leftSeconds / secondsPerHour
                leftSeconds -= secondsPerHour * hours

                val minute = leftSeconds / secondsPerMinute
                leftSeconds -= secondsPerMinute * minute

                val second = leftSeconds / secondsPerSecond

                // Minutes and seconds are padded to two digits, but hours are not, so 5 hours and
                // 3 seconds shows as "5:00:03".
                sb.append(hours).append(":").append(String.format("%02d",minute)).append(":").append(String.format("%02d",second))
                tagTv.text = sb.toString()
                tagTv.setBackgroundResource(R.drawable.count_down_tag_bg)

            } else {
                tagTv.text = productTag.text
                tagTv.setBackgroundResource(R.drawable.discount_tag_bg)
            }
            return tagView
        }
    }


    /**
     * Holds the adapter's own copy of the rows; setDataList and onBindViewHolder use !!, so they
     * expect this list to be non-null.
     */
    @JvmField
    var dataList: ArrayList<MallProductsMessage.Result>? = ArrayList()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter. It then redraws every row.
     */
    fun setDataList(dataList: ArrayList<MallProductsMessage.Result>) {
        this.dataList!!.clear()
        if (!dataList.isEmpty()) {
           this.dataList!!.addAll(dataList)
        }
        this.notifyDataSetChanged()
    }

    // 1: gift package with display icons, 2: single product
    override fun getItemViewType(position: Int): Int {
        // A missing list or an out-of-range position falls back to the plain product row.
        if (dataList == null) {
            return 2
        }
        if (dataList!!.size <= position) {
            return 2
        }
        val result = dataList!![position]
        // A package row is used only when the result's type is 17 and it has at least one display
        // item. Every other result, including type 17 with an empty list, is shown as a plain
        // product.
        return if (result.displayList.isNullOrEmpty() || result.type != 17) {
            2
        } else 1
    }

    /**
     * Any view type other than 2 gets a gift package holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            ProductViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.mall_product_item_layout, parent, false), itemClickListener)
        } else GiftPackageViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.mall_gift_package_item_layout, parent, false), itemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result = dataList!![position]
        // Both holders made by onCreateViewHolder extend BaseViewHolder, so this check passes for
        // every row this adapter creates.
        if (holder is BaseViewHolder) {
            holder.bind(result, position)
        }
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    interface OnItemClickListener {
        fun onItemClick(result: MallProductsMessage.Result, view: View, position: Int)
    }

    /**
     * Shared base for both row holders: it keeps the click listener and an inflater that the rows
     * use to build their tag chips and icon views.
     */
    abstract class BaseViewHolder(itemView: View, @JvmField protected val listener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val inflater: LayoutInflater = LayoutInflater.from(BloodEyeApplication.getInstance())
        abstract fun bind(result: MallProductsMessage.Result, position: Int)
    }

    class ProductViewHolder(itemView: View, listener: OnItemClickListener?) : BaseViewHolder(itemView, listener), View.OnClickListener {
        /**
         * Product images are scaled to a fixed width of 100dp, converted to pixels.
         */
        private var iconSize = DeviceUtils.dpToPx(BloodEyeApplication.getInstance(), 100F)
        private val productImage: LowMemImageView
        private val nameText: TextView
        private val goldText: TextView
        private val oldGoldText: TextView
        private val tagsContainer: LinearLayout
        /**
         * Reads the result and position that bind stored on the row view, so a row must be bound
         * before it is clicked.
         */
        override fun onClick(v: View) {
            if (listener != null) {
                val result = v.tag as MallProductsMessage.Result
                val index = v.getTag(R.id.tag_index_id) as Int
                listener.onItemClick(result, v, index)
            }
        }

        override fun bind(result: MallProductsMessage.Result, position: Int) {
            itemView.tag = result
            itemView.setTag(R.id.tag_index_id, Integer.valueOf(position))
            productImage.displayImageWithFixW(result.imageUrl, R.drawable.transparent_drawable, iconSize)
            nameText.text = result.name
            goldText.text = result.gold.toString()
            oldGoldText.text = result.oldGold.toString()
            // Draws the old price with a line through it.
            oldGoldText.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // add product tags
            val tags = result.tags
            // When tags is non-null, the chips from the last bind are cleared before new ones are
            // added, so a reused row does not collect duplicates.
            if (tags != null) {
                tagsContainer.removeAllViews()
                for (tag in tags) {
                    val tagView = MallGiftPackageAdapter.Companion.createTagView(inflater, tag, result)
                    if (tagView != null) {
                        tagsContainer.addView(tagView)
                    }
                }
            }
        }

        init {
            productImage = itemView.findViewById(R.id.mall_product_img)
            nameText = itemView.findViewById(R.id.mall_product_name)
            goldText = itemView.findViewById(R.id.mall_product_gold)
            oldGoldText = itemView.findViewById(R.id.mall_product_oldGold)
            tagsContainer = itemView.findViewById(R.id.product_tags_container)
            // The whole row is the click target, and the tags set in bind travel with it to
            // onClick.
            itemView.setOnClickListener(this)
        }
    }

    class GiftPackageViewHolder(itemView: View, listener: OnItemClickListener?) : BaseViewHolder(itemView, listener), View.OnClickListener {
        /**
         * Package item icons are half the product image width, 50dp in pixels.
         */
        private var iconSize = DeviceUtils.dpToPx(BloodEyeApplication.getInstance(), 50F)
        private val giftContainer: LinearLayout
        private val nameText: TextView
        private val goldText: TextView
        private val oldGoldText: TextView
        private val tagsContainer: LinearLayout

        override fun bind(itemResult: MallProductsMessage.Result, position: Int) {
            itemView.tag = itemResult
            itemView.setTag(R.id.tag_index_id, Integer.valueOf(position))
            if (itemResult.displayList != null) {
                // When the number of icon views already matches the number of display items, the
                // existing views are rebound in place. Otherwise they are all removed and inflated
                // again, one per item.
                if (giftContainer.childCount == itemResult.displayList.size) {
                    for (i in 0 until giftContainer.childCount) {
                        val childAt = giftContainer.getChildAt(i)
                        if (childAt != null && i < itemResult.displayList.size) {
                            bindGiftIcon(childAt, itemResult.displayList[i])
                        }
                    }
                } else {
                    giftContainer.removeAllViews()
                    for (p in itemResult.displayList) {
                        val itemView = inflater.inflate(R.layout.layout_mall_gif_item, null)
                        bindGiftIcon(itemView, p)
                        giftContainer.addView(itemView)
                    }
                }
            } else {
                // A result with no display list leaves the icon row empty.
                giftContainer.removeAllViews()
            }
            nameText.text = itemResult.name
            goldText.text = itemResult.gold.toString()
            oldGoldText.text = itemResult.oldGold.toString()
            oldGoldText.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // add product tags
            val tags = itemResult.tags
            if (tags != null) {
                tagsContainer.removeAllViews()
                for (item in tags) {
                    val tagView = MallGiftPackageAdapter.Companion.createTagView(inflater, item, itemResult)
                    if (tagView != null) {
                        tagsContainer.addView(tagView)
                    }
                }
            }
        }

        /**
         * Same as the product row: it relies on the result and position that bind stored on the
         * view.
         */
        override fun onClick(v: View) {
            if (listener != null) {
                val result = v.tag as MallProductsMessage.Result
                val index = v.getTag(R.id.tag_index_id) as Int
                listener.onItemClick(result, v, index)
            }
        }

        /**
         * Fills one icon view with the item's image and its count. For example, num 3 shows as
         * "x3".
         */
        private fun bindGiftIcon(itemView: View, giftItem: ProductDisplayBean) {
            val icon = itemView.findViewById<LowMemImageView>(R.id.gift_icon_imageview)
            val giftCountTv = itemView.findViewById<TextView>(R.id.gift_count_tv)
            icon.displayImageWithFixW(giftItem.img, R.drawable.transparent_drawable, iconSize)
            giftCountTv.text = "x" + giftItem.num
        }

        init {
            giftContainer = itemView.findViewById(R.id.mall_gift_package_container)
            tagsContainer = itemView.findViewById(R.id.product_tags_container)
            nameText = itemView.findViewById(R.id.mall_gift_package_name)
            goldText = itemView.findViewById(R.id.mall_gift_package_gold)
            oldGoldText = itemView.findViewById(R.id.mall_gift_package_oldGold)
            itemView.setOnClickListener(this)
        }
    }
}
