/*
 * Enumerates five thread pool kinds, from cached and fixed to custom.
 */
package com.peltevan.common.library.threadpool;

public enum ThreadPoolType {
    CACHED,
    FIXED,
    SCHEDULED,
    SINGLE,
    CUSTOM,
}
