/*
 * Builds the tappable entry views of monster-fight activities in a horizontal activity bar and
 * keeps them up to date. An InfoManager posted to the main-thread handler becomes a view whose
 * EnterViewHolder is stored in the view's tag. InfoManager callbacks and the two message runnables
 * call refreshEnterViews, which finds the bar's type-16 views by activity id and rebinds them. A
 * tap reads the shared infoManagers list and the autoFight flag to start a fight, wait, or open a
 * URL, and it sets fightStarted. release drops the callbacks and stops the timers.
 */
package com.cmcm.game.constellation

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.cm.common.download.DownloadUtil
import com.cm.common.runtime.ApplicationDelegate
import com.cm.common.util.MD5Util
import com.cmcm.game.monsterfighting.GameConfig
import com.cmcm.game.monsterfighting.InfoManager
import com.cmcm.game.monsterfighting.InfoResult
import com.cmcm.game.monsterfighting.Weapon
import com.cmcm.game.vidcon.ActivityCountDownView
import com.cmcm.live.utils.CommonsSDK
import com.cmcm.livesdk.R
import com.cmcm.util.LogUtils
import com.cmcm.view.FrescoImageWarpper
import com.cmcm.view.HorizontalScrollView
import com.ralviria.recordlib.service.util.KewlLiveLogger

import java.io.File

/**
 * TODO 管理器中涉及到的 Context ，需要使用 ApplicationDelegate#getContext() 或者其子类使用全局 Context
 */
class MonsterManager(internal var monsterId: String?) : InfoManager.Listener {

    /**
     * Runs on the main looper, so views are inflated and added on the UI thread. Only messages
     * with what == 1 whose obj is an InfoManager are handled; they are registered under the same
     * type 16 that refreshEnterViews queries.
     */
    private var handler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val infoManager = msg.obj as InfoManager
                // createEnterView binds the holder once and starts that InfoManager's countdown
                // before the view is added.
                val view = createEnterView(this@MonsterManager, infoManager)
                viewCallback?.addActivityData(HorizontalScrollView.ActivityData(
                        view, infoManager.infoResult!!.entranceOrder,
                        infoManager.infoResult!!.entranceWeight, 16, infoManager.infoResult!!.actId))
            }

        }
    }
    /**
     * Nulled by release; after that, refreshEnterViews finds no views and does nothing.
     */
    var viewCallback: HorizontalScrollView.ViewCallBack? = null
    var listener: OperationListener? = null
    /**
     * Read at tap time. When true, a tap on a running (status 1) entry only reports onFightPending
     * instead of starting the fight.
     */
    internal var autoFight: Boolean = false
    /**
     * Set by a tap that starts a fight. MonsterManagerStatusChangeRunnable reads it to decide
     * whether a later status 2 forwards the game config.
     */
    internal var fightStarted: Boolean = false // 战斗是否开始
    /**
     * Shared with both runnables, which look up entries by activity id here. A tap acts on every
     * manager in the list whose actId matches.
     */
    internal val infoManagers = ArrayList<InfoManager>()

    /**
     * Callbacks through which the entry views and status messages drive the fight screens. release
     * nulls the reference, so later events reach no listener.
     */
    interface OperationListener {
        /**
         * 加载配置成功
         *
         * @param config
         */
        fun onConfigLoaded(config: GameConfig?)

        /**
         * 活动开始, 进入战斗界面
         */
        fun onActivityStart(info: InfoResult)

        /**
         * 点击跳转至某个 Url
         *
         * @param url
         */
        fun onJumpUrl(url: String?)

        /**
         * 武器被选中
         * 主要要处理购买武器、赠送武器及积分兑换武器
         *
         * @param type
         * @param weapon
         */
        fun onWeaponSelected(type: String?, weapon: Weapon?, info: InfoResult?)

        /**
         * 状态改变，请求图标展示
         * true 表示已经关闭了入口，不是只这次打不打关闭，下次进直播间还是会出现 false 表示正常显示入口
         *
         * @param hasClosed
         */
        fun onStateChanged(hasClosed: Boolean)

        /**
         * Boss 击杀成功，关闭相关界面
         */
        fun onMonsterDefeated()

        /**
         * 点击图标，等待战斗
         */
        fun onFightPending()

        fun onDismissed()
    }

    fun refreshEnterViews(info: InfoResult?, isCountDown: Boolean) {
        // An empty or missing list, or a null info, leaves every view unchanged.
        val activityDatas = viewCallback?.getViewByType(16)
        if (!(activityDatas == null || activityDatas.isEmpty() || info == null)) {
            activityDatas.indices
                    .map { activityDatas[it] }
                    .forEach {
                        // Each bar entry is expected to wrap the inflated entry view as its first
                        // child; that child's tag holds the holder.
                        val parentView = it as ViewGroup
                        if (parentView.childCount > 0) {
                            val childAt = parentView.getChildAt(0)
                            if (childAt != null && childAt.tag is EnterViewHolder) {
                                val holder = childAt.tag as EnterViewHolder
                                // Only the entry already bound to the same activity id is rebound,
                                // so updates for one activity never overwrite another's view.
                                if (!info.actId?.equals(holder.activityId)!!) {
                                    LogUtils.log()
                                } else {
                                    bindViewHolder(info, holder, isCountDown)
                                }
                            } else {
                                LogUtils.log()
                            }
                        }
                    }
        }
    }

    override fun onCountDownTick(realTime: InfoResult) {
        refreshEnterViews(realTime, true)
    }

    override fun onInfoRefresh(chatInfo: InfoResult) {
        refreshEnterViews(chatInfo, false)
    }

    /**
     * 更新活动入口的视图
     */
    private fun bindViewHolder(result: InfoResult?, items: EnterViewHolder, isCountDown: Boolean) {
        if (result == null) {
            return
        }
        // A countdown tick on a running activity only rewrites the time text. Any other call
        // rebinds the whole holder, including its activity id and click handler.
        if (isCountDown && result.status == 1) {
            items.rankView?.text = formatCountdown(result.leftShowTime)
        } else {
            if (!isCountDown) {
                LogUtils.log()
            }
            // Recording the id here is what lets refreshEnterViews and the click handler match
            // this view later.
            items.activityId = result.actId

            if (result.status == 1) {
                items.rankView?.visibility = View.VISIBLE
                items.rankView?.text = formatCountdown(result.leftShowTime)
                items.iconView?.displayImage(getEntranceImageUri(ENTRANCE, result.monsterResTag, result, PNG), 0)
            } else {
                items.rankView?.visibility = View.GONE
                items.iconView?.displayImage(getMonsterFileUri(ENTRANCE_NORMAL, result), 0)
            }

            if (result.volumeTotal > 0) {
                items.progressLayout?.visibility = View.VISIBLE
                // Integer percent of the volume still left. For example, 30 left of 120 gives
                // 30*100/120 = 25.
                items.progressBar?.progress = result.volumeLeft.toInt() * 100 / result.volumeTotal.toInt()
                items.progressBar?.max = 100
                items.valueView?.text = result.volumeLeft.toString() + "/" + result.volumeTotal.toString()
            } else {
                items.progressLayout?.visibility = View.GONE
            }

            // The holder is read from the clicked view's tag, which createEnterView sets on
            // rootView. The lookup therefore uses the id bound most recently, not the one captured
            // at this call.
            items.rootView?.setOnClickListener(ItemClickListener@ { view ->
                val items = view.tag as EnterViewHolder
                infoManagers
                        .filter { it.infoResult?.actId?.equals(items.activityId)!! }
                        .forEach {
                            when (it.infoResult?.status) {
                                1 -> if (autoFight) {
                                    listener?.onFightPending()
                                } else {
                                    listener?.onActivityStart(it.infoResult!!)
                                    // 标志位，用于收到下一个状态变换时，若要开始对战无需等待
                                    fightStarted = true
                                }
                                // Statuses 2 and 3 open the activity's game config URL. Any other
                                // status does nothing.
                                2, 3 -> listener?.onJumpUrl(it.infoResult?.gameConfig?.url)
                            }
                        }
            })
        }

    }

    /**
     * A lost fight starts again: the first fight still waiting for its weapons (status 1) offers
     * them again.
     */
    fun restartFight() {
        // Does nothing when no entry is at status 1 or when no listener is set.
        infoManagers.firstOrNull { it.infoResult?.status == 1 }?.infoResult?.let { listener?.onActivityStart(it) }
    }

    /**
     * 释放回调及倒计时
     */
    fun release() {
        // Removes pending "create entry view" messages so no view is built after release.
        handler?.removeCallbacksAndMessages(null)
        listener = null
        viewCallback = null
        for (info in infoManagers) {
            info.countDownTimer?.cancel()
            info.countDownTimer?.setListener(null)
        }
    }

    /**
     * 入口视图的 ViewHolder
     */
    class EnterViewHolder {
        /**
         * Written by bindViewHolder and compared with InfoResult.actId when views are refreshed or
         * tapped.
         */
        internal var activityId: String? = null
        var rootView: View? = null
        var iconView: FrescoImageWarpper? = null
        var rankView: TextView? = null
        var progressLayout: View? = null
        var progressBar: ProgressBar? = null
        var valueView: TextView? = null
    }

    companion object {

        // 进入UI
        val ENTRANCE = "entrance"
        /**
         * Used for the icon shown when an activity is not at status 1.
         */
        val ENTRANCE_NORMAL = "entrancenormal.png"
        val PNG = ".png"
        val WEBP = ".webp"

        /**
         * Asks the image loader for each weapon icon with a non-empty URL. Null info, result or
         * weapon list is skipped.
         */
        fun preloadWeaponIcons(info: InfoManager?) {
            info?.infoResult?.weapons
                    ?.filterNot { TextUtils.isEmpty(it?.iconUrl) }
                    ?.forEach { CommonsSDK.loadImage(it?.iconUrl, null) }
        }

        /**
         * 创建入口处的 View
         *
         * @param infoManager
         */
        fun createEnterView(monsterManager: MonsterManager, infoManager: InfoManager): View {
            val contentView = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.monster_enter_layout, null)
            val iconView = contentView.findViewById<View>(R.id.monster_enter_icon) as FrescoImageWarpper
            val rankView = contentView.findViewById<View>(R.id.monster_enter_rank) as TextView
            val progressLayout = contentView.findViewById<View>(R.id.monster_enter_progress_layout) as View
            val progressBar = contentView.findViewById<View>(R.id.monster_enter_progress) as ProgressBar
            val valueView = contentView.findViewById<View>(R.id.monster_enter_value) as TextView
            val holder = EnterViewHolder()
            holder.rootView = contentView
            holder.iconView = iconView
            holder.rankView = rankView
            holder.progressLayout = progressLayout
            holder.progressBar = progressBar
            holder.valueView = valueView
            contentView.tag = holder
            LogUtils.log()
            monsterManager.bindViewHolder(infoManager.infoResult, holder, false)
            infoManager.startCountDown()
            return contentView
        }

        /**
         * 当前等级大于消息等级时，忽略此消息
         *
         * @param infoLevel
         * @param logFlag
         * @return true 表示忽略此消息
         */
        internal fun shouldIgnoreMessage(infoLevel: Int, infoMStauts: Int, msgLevel: Int, msgMStatus: Int, logFlag: String): Boolean {
            // shouldIgnoreMessage returns true only when the current level is higher than the
            // message level. For example, current 3 and message 2 is ignored, while an equal level
            // is accepted.
            StringBuilder("infoLevel=$").append(infoLevel).append(", infoMStauts=$").append(infoMStauts).append(", msgLevel=$").append(msgLevel).append(", msgMStatus=$").append(msgMStatus).append(", logFlag=$").append(logFlag)
            if (infoLevel > msgLevel) {
                StringBuilder().append(logFlag).append(", but level is smaller than current, so ignore the msg.").append("currentLevel:").append(infoLevel).append(", msgLevel:").append(msgLevel)
                LogUtils.log()
                KewlLiveLogger.log(logFlag + ", but level is smaller than current, so ignore the msg.currentLevel:"
                        + infoLevel + ", msgLevel:" + msgLevel)
                return true
            }
            return false
        }

        internal fun getResourceDir(resourceUrl: String?): String {
            // Each distinct resource URL gets its own folder, named by its MD5 hash, under the
            // "monsterFightingRes" download directory.
            val dirName = MD5Util.md5(resourceUrl)
            return DownloadUtil.getDownloadDir("monsterFightingRes", true) + File.separator + dirName
        }

        internal fun getMonsterFileUri(fileName: String, result: InfoResult?): String? {
            val uri = Uri.fromFile(File(getResourceDir(result?.resUrl) + File.separator
                    + File.separator + fileName))
            return uri?.toString()
        }

        internal fun getEmoticonFile(relPrefix: String, localName: String?, result: InfoResult?): File {
            // The file name is the prefix, then the local name, then ".webp". For example, prefix
            // "x" and name "y" give "xy.webp".
            val name = relPrefix + localName + WEBP
            return File(getResourceDir(result?.resUrl) + File.separator + File.separator + name)
        }

        internal fun getEntranceImageUri(relPrefix: String, localName: String?, result: InfoResult?, subfix: String): String? {
            // For entry icons the prefix is ENTRANCE and the name is the monster resource tag. For
            // example, tag "a" with PNG gives "entrancea.png".
            val name = relPrefix + localName + subfix
            val uri = Uri.fromFile(File(getResourceDir(result?.resUrl) + File.separator
                    + File.separator + name))
            return uri?.toString()
        }

        /**
         * 服务端返回 时间格式为秒的文本
         */
        internal fun formatCountdown(timeMills: Long): String {
            // The input is in seconds. For example, 3725 becomes 3725000 ms, then 1 hour,
            // (3725000-3600000)/60000 = 2 minutes and (125000-120000)/1000 = 5 seconds.
            val milliseconds = timeMills * 1000
            val hours = milliseconds / (60 * 60 * 1000)
            val minutes = (milliseconds - hours * 60 * 60 * 1000) / (60 * 1000)
            val seconds = (milliseconds - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000
            return ActivityCountDownView.formatHHMMSS(hours, minutes, seconds)
        }
    }
}
