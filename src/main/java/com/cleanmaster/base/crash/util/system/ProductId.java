package com.cleanmaster.base.crash.util.system;

/**
 * The products that share the crash reporting; this app is OU.
 */
public class ProductId {
    public static final String OU = "ou";
}
