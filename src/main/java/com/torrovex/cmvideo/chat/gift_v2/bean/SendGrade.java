/*
 * Holds one send count offered for a gift, read from send_num.
 */
package com.torrovex.cmvideo.chat.gift_v2.bean;

public class SendGrade {
    public int count;
    public SendGrade(int count) {
        this.count = count;
    }
}
