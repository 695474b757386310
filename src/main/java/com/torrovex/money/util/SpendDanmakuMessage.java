package com.torrovex.money.util;

/**
 * The outcome of sending a danmaku that costs gold: the server's status, the price paid, the gold
 * and extra balances after it (-1 when the answer carries none) and the free danmaku remaining.
 * FreeDanmakuMessage answers with the same Result, so callers handle both alike.
 */
public class SpendDanmakuMessage {

    public static class Result {
        public int status;
        public int price;
        public int balance;
        public int extraBalance;
        public int remain;
    }
}
