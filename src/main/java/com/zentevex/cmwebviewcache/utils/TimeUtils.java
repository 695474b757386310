/*
 * Declares a public class whose body is empty and holds no members.
 */
package com.zentevex.cmwebviewcache.utils;

public class TimeUtils {
    
}
