/*
 * Shows a support screen with an FAQ web page and up to three bottom entry areas, whose visibility
 * comes from intent extras. onCreate reads the extras, sets up the title bar, builds the FAQ URL
 * and loads it into the web view. All three bottom areas use the activity as their click listener.
 * onClick routes by view id to a FeedbackManager action and posts an event number chosen from
 * fromSource.
 */
package com.cmcm.user.support

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cm.common.webview.CMWebView
import com.cm.util.PostALGDataUtil
import com.cmcm.CalvaTraCommonFlavor
import com.cmcm.cmlive.activity.BaseActivity
import com.cmcm.live.R
import com.cmcm.live.utils.CommonConflict
import com.cmcm.live.utils.ServerAddressUtils
import com.sobot.chat.utils.ScreenUtils

class FeedbackActivity : BaseActivity(), View.OnClickListener {

    companion object

    /**
     * Set from intent extras in onCreate; isRich and isMillion decide whether the chat area shows,
     * and isHiring decides whether the hiring area shows.
     */
    private var isRich: Boolean = false
    private var isMillion: Boolean = false
    private var isHiring: Boolean = false
    private lateinit var mFaqWebview: CMWebView
    /**
     * Lazy lookups that only work after setContentView has run in onCreate.
     */
    private val mManualFeedbackArea: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.bottom_chat_area)
    }
    private val mNormalFeedbackArea: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.bottom_post_area)
    }
    private val mHiringArea: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.bottom_hiring_area)
    }

    private var loginState = ""
    /**
     * Stays -1 until onCreate reads the extra, which falls back to 1 when absent.
     */
    private var fromSource = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // A missing extra falls back to an empty string or false.
        loginState = intent?.getStringExtra("extra_is_login") ?: ""
        isRich = intent?.getBooleanExtra("extra_is_rich", false) ?: false
        isMillion = intent?.getBooleanExtra("extra_is_million", false) ?: false
        isHiring = intent?.getBooleanExtra("extra_is_hiring", false) ?: false
        fromSource = intent?.getIntExtra("extra_from", 1) ?: 1

        findViewById<TextView>(R.id.title_text).apply {
            maxWidth = ScreenUtils.a(this@FeedbackActivity, 240f)
            setText(R.string.feedback_my_service)
            visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.title_left).visibility = View.GONE
        findViewById<TextView>(R.id.title_right).visibility = View.GONE

        // The left title area closes the screen.
        findViewById<View>(R.id.left_area).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })




        mFaqWebview = findViewById(R.id.faq_webview)
        // Adds "&host=test" to the query only when CommonConflict.a is true.
        val queryParam = if (CommonConflict.a) "&host=test" else ""
        // For example, the URL is the site host plus "/app/toothfaq/dist/index.html?area=" plus
        // FeedbackManager.area, then "&alias=" plus the app name and the optional suffix.
        val url = ServerAddressUtils.getSiteHost().plus("/app/toothfaq/dist/index.html")+"?area="+FeedbackManager.area+"&alias="+CalvaTraCommonFlavor.getAppName()+queryParam

        mFaqWebview.loadUrl(url)

        mManualFeedbackArea.let {
            // The chat area is visible if either isRich or isMillion is set.
            it.visibility = if (isRich || isMillion) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
        mNormalFeedbackArea.let {
            // The post area is always visible.
            it.visibility = View.VISIBLE
            it.setOnClickListener(this)
        }
        mHiringArea.let {
            it.visibility = if (isHiring) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }


    }


    override fun onClick(v: View?) {
        // Ignores clicks once the activity is finishing or destroyed.
        if(isFinishing || isDestroyed || v == null) return
        when (v.id) {
            R.id.bottom_chat_area -> {
                FeedbackManager.openChat(this, 3)
                PostALGDataUtil.postEvent(if(fromSource == 1) 2038 else 2038)
            }
            R.id.bottom_post_area -> {
                FeedbackManager.openPostForm(this, 3)
                // fromSource 0 posts 2042 and any other value posts 2039, so the default 1 gives
                // 2039.
                PostALGDataUtil.postEvent(if(fromSource == 0) 2042 else 2039)
            }
            R.id.bottom_hiring_area -> {
                FeedbackManager.openFaq(this)
                PostALGDataUtil.postEvent(if(fromSource == 1) 2040 else 2040)
            }
        }
    }






}
