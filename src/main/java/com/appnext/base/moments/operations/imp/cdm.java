package com.appnext.base.moments.operations.imp;

/**
 * The operation whose job id (the hash of this class's name) tells whether the scheduler is on.
 */
public final class cdm {
    /**
     * Private constructor: the class is never instantiated.
     */
    private cdm() {
    }
}
