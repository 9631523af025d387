/*
 * Keeps a single process-wide key string in a lazily created singleton; the setter and getter
 * synchronize on the instance, so a value written on one thread is seen by readers on another.
 */
package com.appnext.base.moments.services;

import com.appnext.base.moments.operations.OperationManager;

public final class OperationKeyHolder {
    private static volatile OperationKeyHolder instance = null;
    private String mKey;

    private OperationKeyHolder(){

    }

    public static OperationKeyHolder getInstance(){
        if (instance == null) {
            // The lock is OperationManager.class, not this class; the volatile field makes the
            // double-checked creation publish a fully built object.
            synchronized (OperationManager.class) {
                if (instance == null) {
                    instance = new OperationKeyHolder();
                }
            }
        }
        return instance;
    }

    public final synchronized void setKey(String key){
        this.mKey = key;
    }

    public final synchronized String getKey(){
        return mKey;
    }
}
