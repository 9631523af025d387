package com.appnext.base.moments.operations;

import com.appnext.base.moments.OperationResult;

/**
 * Callbacks of a started operation.
 */
public interface OperationCallbacks {

    /**
     * OperationManager calls only onResult, once per run, on an executor thread.
     */
    interface Listener {
        void onFinished();

        void onResult(OperationResult result);
    }
}
