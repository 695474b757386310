/*
 * Hosts the mall screen: a ViewPager holding the coin mall page and, when cloud config allows, a
 * lottery page, with a tab above each page. Tab clicks and page swipes both go through selectTab,
 * which keeps the tab styling in step with the pager and sends show reports. Views are looked up
 * by id once and then kept in viewCache, so findViewCached is the only lookup path this activity
 * uses.
 */
package com.cmcm.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cmcm.cmlive.activity.BaseActivity
import com.cmcm.live.R
import com.cmcm.market.fragment.MallCoinFragment
import com.cmcm.market.fragment.MallLotteryFragment
import com.cmcm.market.infoc.MallCenterReport
import com.cmcm.user.account.AccountManager
import com.cmcm.user.bag.MyBagActivity
import com.cmcm.util.CloudConfigDefine
import com.cmcm.util.OSVersionUtils
import com.cmcm.view.AutoRtlImageView
import java.util.ArrayList
import java.util.HashMap

class MarketActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private var fragmentAdapter:FragmentAdapter? = null

    private var lotteryEnabled = false
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_layout)
        (findViewCached(R.id.marketViewPager) as ViewPager).offscreenPageLimit = 2
        fragmentAdapter = FragmentAdapter(supportFragmentManager)
        (findViewCached(R.id.marketViewPager) as ViewPager).adapter = fragmentAdapter
        (findViewCached(R.id.marketViewPager) as ViewPager).addOnPageChangeListener(this)
        (findViewCached(R.id.market_top_back) as AutoRtlImageView).setOnClickListener(this)
        (findViewCached(R.id.market_top_package) as ImageView).setOnClickListener(this)
        (findViewCached(R.id.market_tab_coin_mall) as FrameLayout).setOnClickListener(this)
        (findViewCached(R.id.market_tab_lottery) as FrameLayout).setOnClickListener(this)
        // When this is false, the lottery tab is hidden and its fragment is never added, so the
        // pager has only page 0 and tab 1 cannot be reached.
        lotteryEnabled = CloudConfigDefine.isShopMallShown()
        (findViewCached(R.id.market_tab_lottery) as FrameLayout).visibility = if (lotteryEnabled) View.VISIBLE else View.GONE
        val fragments = ArrayList<Fragment>()
        fragments.add(MallCoinFragment.newInstance())
        if (lotteryEnabled) {
            fragments.add(MallLotteryFragment.newInstance())
        }

        fragmentAdapter?.setFragments(fragments)

        // Sends show reports with codes 2 and 1 once per creation, before any tab is selected.
        MallCenterReport.reportShow(2)
        MallCenterReport.reportShow(1)
    }

    /**
     * The back button closes the screen, the package button opens MyBagActivity and sends a click
     * report, and the two tab frames select page 0 or 1.
     */
    override fun onClick(v: View?) {
        if (v?.id == com.aaalive.live.R.id.market_top_back) {
            finish()
        } else if (v?.id == com.aaalive.live.R.id.market_top_package) {
            AccountManager.getInstance().accountId
            MyBagActivity.startFromSource(this)
            MallCenterReport.reportClick(2)
        } else if (v?.id == com.aaalive.live.R.id.market_tab_coin_mall) {
            selectTab(0)
        } else if (v?.id == com.aaalive.live.R.id.market_tab_lottery) {
            selectTab(1)
        }
    }

    /**
     * Styles the tab labels and indicators, moves the pager and reports a show event.
     * onPageSelected calls back into this method, and because the pager is already on that page,
     * the show event is reported there rather than in the call that moved the pager.
     */
    private fun selectTab(state: Int) {
        // States other than 0 and 1 change nothing. Switching from page 0 to tab 1 calls this
        // method twice: the first call restyles the tabs and moves the pager, and the second call,
        // from onPageSelected, restyles again and sends report 3 once.
        when (state) {
            0 -> {
                (findViewCached(R.id.market_tab_tv_coin_mall) as TextView).setTextColor(resources.getColor(R.color.white))
                (findViewCached(R.id.market_tab_tv_lottery) as TextView).setTextColor(resources.getColor(R.color.market_text_white_99))
                findViewCached(R.id.market_tab_selected_coin_mall)!!.visibility = View.VISIBLE
                findViewCached(R.id.market_tab_selected_lottery)!!.visibility = View.GONE
                if ((findViewCached(R.id.marketViewPager) as ViewPager).currentItem != 0) {
                    (findViewCached(R.id.marketViewPager) as ViewPager).currentItem = 0
                } else {
                    MallCenterReport.reportShow(2)
                }
            }
            1 -> {
                (findViewCached(R.id.market_tab_tv_coin_mall) as TextView).setTextColor(resources.getColor(R.color.market_text_white_99))
                (findViewCached(R.id.market_tab_tv_lottery) as TextView).setTextColor(resources.getColor(R.color.white))
                findViewCached(R.id.market_tab_selected_coin_mall)!!.visibility = View.GONE
                findViewCached(R.id.market_tab_selected_lottery)!!.visibility = View.VISIBLE
                if ((findViewCached(R.id.marketViewPager) as ViewPager).currentItem != 1) {
                    (findViewCached(R.id.marketViewPager) as ViewPager).currentItem = 1
                } else {
                    MallCenterReport.reportShow(3)
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Swipes reach the same styling and reporting as tab clicks; positions other than 0 and 1 are
     * ignored.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> selectTab(0)
            1 -> selectTab(1)
        }
    }

    /**
     * Creates the map on first use and keeps each view by id after its first lookup. A null result
     * is also stored, and because a stored null reads the same as a missing entry, that id is
     * looked up again on the next call.
     */
    private fun findViewCached(id:Int):View?  {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id,view)
        }
        return view
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MarketActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; Activity contexts start it in their own task.
            if (context !is Activity) {
                OSVersionUtils.checkSdkVersion()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
