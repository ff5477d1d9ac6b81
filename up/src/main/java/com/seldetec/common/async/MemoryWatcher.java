package com.seldetec.common.async;

/**
 * Caps image sizes so that full-screen backgrounds stay small on low-memory devices.
 */
public class MemoryWatcher {
    private static final int MAX_SIZE = 1920;

    public static int limitSize(int size) {
        return Math.min(size, MAX_SIZE);
    }
}
