package com.torrovex.cmvideo.chat.event;

/**
 * Posted on the event bus when the page of the eating game says that a round starts.
 */
public class EatGameStartEvent {
}
