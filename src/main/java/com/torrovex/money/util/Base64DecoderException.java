/*
 * Checked exception carrying the reason Base64 decoding failed.
 */
package com.torrovex.money.util;

/**
 * 输入不是合法的 Base64 文本。
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
