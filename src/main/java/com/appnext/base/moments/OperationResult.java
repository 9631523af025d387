package com.appnext.base.moments;

/**
 * What an operation reports when it ends: the key of the operation and whether it succeeded.
 */
public class OperationResult {
    /**
     * The key passed to startOperation.
     */
    private final String key;
    private final boolean success;

    public OperationResult(String key, boolean success) {
        this.key = key;
        this.success = success;
    }
}
