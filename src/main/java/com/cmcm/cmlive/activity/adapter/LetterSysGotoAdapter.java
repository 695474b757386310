package com.cmcm.cmlive.activity.adapter;

import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.live.utils.GotoStaticUtil;

/**
 * Where a system letter's link leads: the page of the app its skip type names (1 going live,
 * 6 a video by its id, 7 a web page...), as long as the type is one the letters know (1 to 110).
 */
public class LetterSysGotoAdapter implements GotoPage {
    private final LetterChatInfo.SysSkipInfo skipInfo;

    public LetterSysGotoAdapter(LetterChatInfo.SysSkipInfo skipInfo) {
        this.skipInfo = skipInfo;
    }

    @Override
    public GotoStaticUtil.TYPE getType() {
        if (skipInfo == null || skipInfo.skipType <= 0 || skipInfo.skipType > 110) {
            return GotoStaticUtil.TYPE.ERROR;
        }
        return GotoStaticUtil.TYPE.INNER;
    }

    @Override
    public int getPageId() {
        return skipInfo == null ? -1 : skipInfo.skipType;
    }

    @Override
    public GotoStaticUtil.SOURCE getSource() {
        return GotoStaticUtil.SOURCE.LETTER;
    }
}
