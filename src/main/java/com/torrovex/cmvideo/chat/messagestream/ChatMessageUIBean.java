package com.torrovex.cmvideo.chat.messagestream;

/**
 * How a row of the room's chat list looks: a plain line, or a line that ends in a button (follow,
 * share, play again, send a gift), with or without the arrow beside it.
 */
public class ChatMessageUIBean {
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BUTTON = 1;
    public static final int STYLE_BUTTON_ARROW = 2;

    public final int style;

    public ChatMessageUIBean(int style) {
        this.style = style;
    }
}
