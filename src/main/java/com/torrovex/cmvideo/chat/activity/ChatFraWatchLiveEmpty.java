/*
 * Declares an empty, final, package-private class with no members.
 */
package com.torrovex.cmvideo.chat.activity;

final class ChatFraWatchLiveEmpty {
}
