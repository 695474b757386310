package com.cm.util;

/**
 * A small-footprint map (two arrays, binary search by hash), for the maps of a few entries.
 */
public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
