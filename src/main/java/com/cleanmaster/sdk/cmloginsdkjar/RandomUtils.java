package com.cleanmaster.sdk.cmloginsdkjar;

import java.util.Random;

/**
 * Random numbers.
 */
public class RandomUtils {
    private static final Random sRandom = new Random();

    /** A number from min to max, both included. */
    public static int random(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + sRandom.nextInt(max - min + 1);
    }
}
