package com.cmcm.live.utils;

import com.torrovex.tasksystem.operation.GameOperationBo;

/**
 * The kinds of a jump between screens (GotoPage): where it leads and where it comes from.
 */
public final class GotoStaticUtil {
    private GotoStaticUtil() {
    }

    /** Inside the app, outside it (another app or the browser), or nowhere. */
    public enum TYPE {
        INNER, OUTER, ERROR
    }

    public enum SOURCE {
        LETTER, BANNER, SPLASH, OPERATION, WEB_LINK, FB_DEEPLINK
    }

    /** What an operation slot hands on to the page it opens: its banner, else the slot itself. */
    public static Object buildStatInfo(Object bo) {
        if (bo instanceof GameOperationBo) {
            return ((GameOperationBo) bo).bannerItemData;
        }
        return bo;
    }
}
