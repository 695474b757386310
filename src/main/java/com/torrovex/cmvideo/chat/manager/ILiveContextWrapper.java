/*
 * Declares one accessor through which an object supplies its ILiveContext.
 */
package com.torrovex.cmvideo.chat.manager;

public interface ILiveContextWrapper {
    ILiveContext getLiveContext();
}
