/*
 * Supplies one fixed byte value; the method takes no input and keeps no state.
 */
package com.cmcm.util;

public class IntToByteUitl {
    public static byte getMagicByte() {
        return 114;
    }
}
