/*
 * Holds no state or behaviour; it only has a public no-argument constructor.
 */
package com.torrovex.money;

public class RechargeSourceUtil {
    public RechargeSourceUtil() {
    }
}
