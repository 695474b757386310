/*
 * Loads the sticker list from the server, keeps it in a process-wide singleton and downloads
 * sticker, frame and face-model resources. fetchStickers sends the request on a background thread
 * and retries a failed or empty answer. On success it swaps in the parsed list and calls
 * preparePreloadList, which registers every URL with DownloadUtil under its category and queues
 * the entries marked for preloading. PreloadHandler then drains that queue on the main thread, and
 * each finished download posts the next step. stickersLock guards the list and preloadLock guards
 * the queue.
 */
package com.cm.show.pages.photo.camera.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cm.common.download.DownloadInfo;
import com.cm.common.download.DownloadObserver;
import com.cm.common.download.DownloadRequest;
import com.cm.common.download.DownloadUtil;
import com.cm.common.http.HttpManager;
import com.cm.common.http.HttpMsg;
import com.cm.common.run.BackgroundThreadPool;
import com.cmcm.CalvaTraCommonFlavor;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerManager
{
    private static final String            CLASS_NAME      = StickerManager.class
                                                                   .getName();
    
    public static final String             giftType        = CalvaTraCommonFlavor
                                                                   .getGiftStickerType();
    /**
     * Each typeNNN is the flavor's sticker type prefix followed by a three-digit suffix; URL
     * registration and preloading treat giftType and these seven types alike, as stickerSrc.
     */
    public static final String             type001         = CalvaTraCommonFlavor
                                                                   .getStickerTypePrefix()
                                                                   + "001";
    public static final String             type101         = CalvaTraCommonFlavor
                                                                   .getStickerTypePrefix()
                                                                   + "101";
    public static final String             type102         = CalvaTraCommonFlavor
                                                                   .getStickerTypePrefix()
                                                                   + "102";
    public static final String             type103         = CalvaTraCommonFlavor
                                                                   .getStickerTypePrefix()
                                                                   + "103";
    public static final String             type104         = CalvaTraCommonFlavor
                                                                   .getStickerTypePrefix()
                                                                   + "104";
    public static final String             type105         = CalvaTraCommonFlavor
                                                                   .getStickerTypePrefix()
                                                                   + "105";
    public static final String             type106         = CalvaTraCommonFlavor
                                                                   .getStickerTypePrefix()
                                                                   + "106";
    
    public static String                   pendingTag      = "";
    
    /**
     * Set before a request goes out and cleared on every error, failure or response, so a second
     * fetchStickers call is ignored while one is in flight.
     */
    private volatile boolean               loading;
    
    /**
     * Replaced whole by a successful fetch and appended to by downloadSticker; every access in
     * this class holds stickersLock.
     */
    private ArrayList<StickerBean>         stickers        = null;
    private Object                         stickersLock    = new Object();
    /**
     * Shared across attempts: a failed first attempt makes it 1 and retries, and the fourth
     * failure makes it 4 and stops, so one fetch sends at most four requests; a good response
     * resets it.
     */
    private AtomicInteger                  retryCount      = new AtomicInteger(0);
    
    public Context                         context         = null;
    private Object                         preloadLock     = new Object();
    /**
     * Bound to the main looper, so every preload step runs on the main thread.
     */
    private PreloadHandler                 handler         = new PreloadHandler();
    /**
     * Null means no preload round is active; preparePreloadList won't build a new queue while this
     * is non-null.
     */
    private ArrayList<StickerBean>         preloadList     = null;
    
    /**
     * Handler delays are in milliseconds, so 300 * 1000 is five minutes, after which MSG_END drops
     * whatever is still queued.
     */
    public int                             preloadDelay    = 300 * 1000;
    
    /**
     * The holder class is initialised on first use, and the JVM's class initialisation makes
     * creating the single instance thread-safe.
     */
    public static StickerManager getInstance()
    {
        return StickerManager.SingletonHolder.INSTANCE;
    }
    
    static final class SingletonHolder
    {
        private static final StickerManager INSTANCE = new StickerManager();
    }
    
    private StickerManager()
    {
        
    }
    
    /**
     * The same msg is resent on each retry and gets a new listener every time, so only the latest
     * attempt's callbacks run.
     */
    public final void fetchStickers(final HttpMsg msg)
    {
        if(loading || msg == null)
            return;
        loading = true;
        msg.setListener(new HttpMsg.AbstractHttpMsgListener()
        {
            @Override
            public final void onError(final Exception e)
            {
                loading = false;
                // The retry goes through fetchStickers again, which posts the send to the
                // background pool instead of sending on the callback's thread.
                if(retryCount.incrementAndGet() <= 3)
                    fetchStickers(msg);
            }
            
            @Override
            public final void onFailure(Exception e)
            {
                loading = false;
                if(retryCount.incrementAndGet() <= 3)
                    fetchStickers(msg);
            }
            
            @Override
            public final void onResponse(int what, HashMap<String, String> headers,
                    int code, String response, int extra)
            {
                boolean success = false;
                if(!TextUtils.isEmpty(response))
                {
                    try
                    {
                        JSONObject jo = new JSONObject(response);
                        // getJSONArray throws when data is missing or is not an array; the catch
                        // below then treats the response as a failure.
                        JSONArray arr = jo.getJSONArray("data");
                        // An empty data array or a status other than 200 also counts as failure
                        // and leads to a retry.
                        if(jo.optInt("status") == 200 && arr != null
                                && arr.length() > 0)
                        {
                            retryCount.set(0);
                            ArrayList<StickerBean> temp = new ArrayList<StickerBean>();
                            for(int i = 0; i < arr.length(); ++i)
                            {
                                StickerBean bean = StickerBean.parse(arr
                                        .getJSONObject(i));
                                if(bean != null)
                                    temp.add(bean);
                            }
                            // The new list is built outside the lock and swapped in whole, so
                            // readers see either the old list or the complete new one.
                            synchronized(stickersLock)
                            {
                                stickers = temp;
                                // Runs while stickersLock is held, so downloadSticker can't add to
                                // the list while preparePreloadList iterates it.
                                preparePreloadList();
                                success = true;
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Cleared before the retry, or the loading guard would reject the recursive call.
                loading = false;
                if(!success && retryCount.incrementAndGet() <= 3)
                    fetchStickers(msg);
            }
            
            @Override
            public final void onStart()
            {
            }
            
            @Override
            public final void onRetry()
            {
            }
            
            @Override
            public final void onProgress()
            {
            }
            
            @Override
            public final void onCancel()
            {
            }
            
            @Override
            public final void onFinish()
            {
                
            }
        });
        // HttpManager.send runs on the pool, keeping the network call off the caller's thread.
        BackgroundThreadPool.post(new Runnable()
        {
            @Override
            public final void run()
            {
                HttpManager.send(msg);
            }
        });
    }
    
    /**
     * A URL not yet in the list gets a bean with an empty id, so findByUrl finds it later, though
     * findUrlById never matches it. Type "2" downloads as frameSrc with setBqme(true); any other
     * type goes through startDownload with srcType. Any exception is printed and swallowed.
     */
    public final synchronized void downloadSticker(final String url,
            String srcType, DownloadObserver listener, final String type)
    {
        try
        {
            DownloadUtil.getInstance().prepare(url);
            StickerBean bean = new StickerBean();
            bean.url = url;
            bean.id = "";
            bean.type = type;
            // The new bean is still the one downloaded when an entry already exists; the existing
            // entry only stops a duplicate being added.
            StickerBean temp = findByUrl(url);
            if(temp == null)
            {
                synchronized(stickersLock)
                {
                    if(stickers == null)
                        stickers = new ArrayList<StickerBean>();
                    stickers.add(bean);
                }
            }
            if("2".equals(type))
            {
                DownloadInfo info = new DownloadInfo.Builder(bean.url)
                        .setType("frameSrc")
                        .setId(bean.id)
                        .setUnzip(true)
                        .setDelZip(true)
                        .setBqme(true)
                        .resetPriority()
                        .build();
                DownloadUtil.getInstance().download(info, listener);
            }
            else
            {
                startDownload(bean, srcType, listener);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * A null bean returns silently. For stickerSrc the type and id are both replaced by the
     * flavor's sticker key, so all sticker downloads share that key instead of the entry's own id.
     */
    private static void startDownload(final StickerBean bean, String type,
            DownloadObserver listener)
    {
        if(bean == null)
            return;
        DownloadInfo.Builder b = new DownloadInfo.Builder(bean.url)
                .setType(type)
                .setId(bean.id)
                .setUnzip(true)
                .setDelZip(true)
                .setBqme(false)
                .resetPriority();
        if("stickerSrc".equals(type))
        {
            b.setType(CalvaTraCommonFlavor.getStickerSrcKey())
                    .setId(CalvaTraCommonFlavor.getStickerSrcKey());
        }
        DownloadUtil.getInstance().download(b.build(), listener);
    }
    
    /**
     * Moves the preload queue forward by one when a download is ready. The weak reference keeps
     * the observer from holding the handler alive, and a download that never becomes ready posts
     * nothing, so that chain stops.
     */
    static final class HandlerDownloadObserver
            implements DownloadObserver
    {
        private WeakReference<Handler> handlerRef;
        
        HandlerDownloadObserver(Handler handler)
        {
            handlerRef = new WeakReference<Handler>(handler);
        }
        
        @Override
        public final void onDownloadResult(DownloadRequest request)
        {
            if(request != null && !TextUtils.isEmpty(request.getDownloadUrl()))
            {
                if(request.isDownloadReady()
                        && handlerRef != null && handlerRef.get() != null)
                {
                    handlerRef.get().sendEmptyMessage(PreloadHandler.MSG_NEXT);
                }
            }
        }
    }
    
    public static String getCacheDir()
    {
        return DownloadUtil.getCachePath();
    }
    
    public static void initCommon()
    {
        CalvaTraCommonFlavor.initSticker();
    }
    
    public static boolean isEnabled()
    {
        return CalvaTraCommonFlavor.isStickerEnabled();
    }
    
    /**
     * A copy of the loaded stickers, empty until the list has arrived.
     */
    public final ArrayList<StickerBean> getStickers()
    {
        synchronized(stickersLock)
        {
            return stickers == null ? new ArrayList<StickerBean>()
                    : new ArrayList<StickerBean>(stickers);
        }
    }
    
    /**
     * The face tracking model is the list's engine source (type "9999"); "" while the list names
     * none.
     */
    public static String getModelUrl()
    {
        StickerManager manager = getInstance();
        synchronized(manager.stickersLock)
        {
            if(manager.stickers != null)
            {
                // The first type "9999" entry with a non-empty URL wins; later ones are ignored.
                for(StickerBean bean : manager.stickers)
                {
                    if("9999".equals(bean.type) && !TextUtils.isEmpty(bean.url))
                        return bean.url;
                }
            }
        }
        return "";
    }
    
    /**
     * The model is downloaded and unzipped, so face stickers can be applied.
     */
    public static boolean isModelReady()
    {
        String url = getModelUrl();
        // The empty check runs first, so prepareResource is never called without a URL.
        return !TextUtils.isEmpty(url)
                && DownloadUtil.getInstance().prepareResource(url, "engineSrc");
    }
    
    /**
     * Starts the model's download unless it runs already; its progress reaches the registered
     * download observers.
     */
    public static void downloadModel()
    {
        String url = getModelUrl();
        if(TextUtils.isEmpty(url) || DownloadUtil.getInstance().isDownloading(url))
            return;
        DownloadUtil.getInstance().prepare(url);
        // A null listener is passed, so no preload step follows this download.
        startDownload(getInstance().findByUrl(url), "engineSrc", null);
    }
    
    public final StickerBean findByUrl(String url)
    {
        StickerBean bean = null;
        if(TextUtils.isEmpty(url))
            return bean;
        synchronized(stickersLock)
        {
            if(stickers != null && stickers.size() > 0)
            {
                for(StickerBean temp : stickers)
                {
                    // Returns the first entry with this URL; downloadSticker adds an entry only
                    // when none is found, which keeps each URL it adds unique.
                    if(url.equals(temp.url))
                    {
                        bean = temp;
                        break;
                    }
                }
            }
        }
        return bean;
    }
    
    public final String findUrlById(String id)
    {
        String url = null;
        // An empty id returns null, so the empty-id beans from downloadSticker can never match.
        if(TextUtils.isEmpty(id))
            return url;
        synchronized(stickersLock)
        {
            if(stickers != null && stickers.size() > 0)
            {
                for(StickerBean temp : stickers)
                {
                    if(id.equals(temp.id))
                    {
                        url = temp.url;
                        break;
                    }
                }
            }
        }
        return url;
    }
    
    /**
     * Removes the head of the queue under preloadLock and starts its download outside the lock. An
     * empty or null queue is set to null, which ends the round and lets preparePreloadList build a
     * new one.
     */
    private void preloadNextSticker()
    {
        StickerBean bean = null;
        synchronized(preloadLock)
        {
            if(preloadList == null || preloadList.isEmpty())
            {
                preloadList = null;
                return;
            }
            bean = preloadList.remove(0);
        }
        
        if(bean != null)
        {
            // Gift and prefixed sticker types download as stickerSrc. Like every step in the
            // preload chain, the observer posts the next step once the download is ready.
            if(bean.type.equals(StickerManager.giftType)
                    || bean.type.equals(StickerManager.type001)
                    || bean.type.equals(StickerManager.type101)
                    || bean.type.equals(StickerManager.type102)
                    || bean.type.equals(StickerManager.type103)
                    || bean.type.equals(StickerManager.type104)
                    || bean.type.equals(StickerManager.type105)
                    || bean.type.equals(StickerManager.type106))
            {
                startDownload(bean, "stickerSrc",
                        new HandlerDownloadObserver(handler));
            }
            else if(bean.type.equals("9999"))
            {
                startDownload(bean, "engineSrc",
                        new HandlerDownloadObserver(handler));
            }
            else if(bean.type.equals("3") || bean.type1.equals("10004")
                    || bean.type.equals("300")||bean.type.equals("301") || bean.type1.equals("10003")
                    || bean.type1.equals("10005")
                    && !bean.type.equals(StickerManager.type001)
                    && !bean.type.equals(StickerManager.type101)
                    && !bean.type.equals(StickerManager.type102)
                    && !bean.type.equals(StickerManager.type103)
                    && !bean.type.equals(StickerManager.type104)
                    && !bean.type.equals(StickerManager.type105)
                    && !bean.type.equals(StickerManager.type106))
            {
                startDownload(bean, "frameSrc",
                        new HandlerDownloadObserver(handler));
            }
        }
    }
    
    /**
     * A non-static inner class, so it reaches the singleton's preloadList, preloadLock and
     * preloadNextSticker directly.
     */
    final class PreloadHandler
            extends Handler
    {
        static final int MSG_NEXT = 0x01;
        static final int MSG_END  = 0x02;
        
        PreloadHandler()
        {
            super(Looper.getMainLooper());
        }
        
        @Override
        public final void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_NEXT:
                    preloadNextSticker();
                    break;
                // Clearing and nulling the queue stops every running chain: the next MSG_NEXT
                // finds null and returns.
                case MSG_END:
                    synchronized(preloadLock)
                    {
                        String logstr = "StickerManager::MSG_END preloadList "
                                + (preloadList == null ? "null" : preloadList.size());
                        KewlLiveLogger.log(logstr);
                        if(preloadList != null)
                        {
                            preloadList.clear();
                            preloadList = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Sorts every entry's URL into sticker, frame or engine sources, registers each group with
     * DownloadUtil, then queues the entries marked for preloading.
     */
    private void preparePreloadList()
    {
        if(stickers == null)
            return;
        synchronized(preloadLock)
        {
            if(preloadList != null)
                return;
        }
        ArrayList<String> stickerSrcs = new ArrayList<String>();
        ArrayList<String> frameSrcs = new ArrayList<String>();
        ArrayList<String> engineSrcs = new ArrayList<String>();
        for(StickerBean bean : stickers)
        {
            // Here type "0" also counts as stickerSrc, while preloadNextSticker's first branch
            // does not list it.
            if(bean.type.equals("0") || bean.type.equals(StickerManager.giftType)
                    || bean.type.equals(StickerManager.type001)
                    || bean.type.equals(StickerManager.type101)
                    || bean.type.equals(StickerManager.type102)
                    || bean.type.equals(StickerManager.type103)
                    || bean.type.equals(StickerManager.type104)
                    || bean.type.equals(StickerManager.type105)
                    || bean.type.equals(StickerManager.type106))
            {
                stickerSrcs.add(bean.url);
            }
            else if(bean.type.equals("9999"))
            {
                engineSrcs.add(bean.url);
            }
            else if(bean.type.equals("3")
                    || bean.type1.equals("10004") ||bean.type1.equals("10003") ||bean.type.equals("300")||bean.type.equals("301")
                    || bean.type1.equals("10005")
                    && !bean.type.equals(StickerManager.type001)
                    && !bean.type.equals(StickerManager.type101)
                    && !bean.type.equals(StickerManager.type102)
                    && !bean.type.equals(StickerManager.type103)
                    && !bean.type.equals(StickerManager.type104)
                    && !bean.type.equals(StickerManager.type105)
                    && !bean.type.equals(StickerManager.type106))
            {
                frameSrcs.add(bean.url);
            }
        }
        // Each category is registered from the whole list, even when no preload round follows.
        DownloadUtil.registerUrls("stickerSrc", stickerSrcs);
        DownloadUtil.registerUrls("frameSrc", frameSrcs);
        DownloadUtil.registerUrls("engineSrc", engineSrcs);
        
        synchronized(preloadLock)
        {
            preloadList = new ArrayList<StickerBean>();
            for(StickerBean bean : stickers)
            {
                // Only entries with needPreload 1, usetype "1" or "3" and a type other than "2"
                // are queued.
                if(bean.needPreload == StickerBean.NEED_PRELOAD)
                {
                    String isLive = bean.usetype;
                    boolean isLiveShow = !TextUtils.isEmpty(isLive)
                            && (isLive.equals("1") || isLive.equals("3"));
                    if(isLiveShow && !TextUtils.equals(bean.type, "2"))
                        preloadList.add(bean);
                }
            }
            if(!preloadList.isEmpty())
            {
                int count = preloadList.size();
                // start at most four downloads at once; each finished one triggers the next
                for(int c = 0; c < 4 && c < count; ++c)
                {
                    handler.sendEmptyMessage(PreloadHandler.MSG_NEXT);
                }
                // Scheduled once per round, so preloading that hasn't finished within preloadDelay
                // is abandoned.
                handler.sendEmptyMessageDelayed(PreloadHandler.MSG_END,
                        preloadDelay);
            }
            else
            {
                // An empty queue is reset to null so that the next successful fetch can start a
                // new round.
                preloadList = null;
            }
        }
    }
}
