package com.cmcm.letter.view.gallery.model;

import android.view.View;

import com.cmcm.letter.view.chat.LetterChatInfo;

import java.util.ArrayList;

/**
 * What the chat gallery shows: the chat's pictures and videos, the one to open at, how the pages
 * are counted (a number such as "3/5", or circles), whether that count is hidden, a view that
 * takes its place, and whether the status bar keeps its colour while a page is dragged.
 */
public class ImageBrowserConfig {

    public enum IndicatorType {
        Indicator_Circle,
        Indicator_Number
    }

    public ArrayList<LetterChatInfo> chatInfos;

    public int startIndex;

    public IndicatorType indicatorType;

    public boolean hideIndicator;

    public View customView;

    public boolean fixedStatusBar;
}
