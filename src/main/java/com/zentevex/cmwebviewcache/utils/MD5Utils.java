/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.zentevex.cmwebviewcache.utils;

public class MD5Utils {}
