package com.cm.kinfoc;

/**
 * One report row: a table name and its fields, put one by one and sent by report().
 */
public interface BaseTracer {
    BaseTracer put(String key, int value);

    BaseTracer put(String key, long value);

    BaseTracer put(String key, short value);

    BaseTracer put(String key, byte value);

    BaseTracer put(String key, String value);

    BaseTracer putInt(String key, int value);

    BaseTracer putLong(String key, long value);

    BaseTracer putShort(String key, short value);

    BaseTracer putByte(String key, byte value);

    BaseTracer putString(String key, String value);

    BaseTracer putBoolean(String key, boolean value);

    BaseTracer putNumber(String key, long value);

    BaseTracer set(String key, int value);

    BaseTracer setInt(String key, int value);

    BaseTracer setString(String key, String value);

    BaseTracer addInt(String key, int value);

    BaseTracer mapPut(String key, int value);

    BaseTracer mapPut(String key, String value);

    String getTableName();

    /** The value put under key, or null. */
    String get(String key);

    void report();

    /** A sampled row: sent for one call in sampleRate on average (every call for 1 or less). */
    default void report(int sampleRate) {
        if (sampleRate <= 1 || java.util.concurrent.ThreadLocalRandom.current().nextInt(sampleRate) == 0) {
            report();
        }
    }

    void send();
}
