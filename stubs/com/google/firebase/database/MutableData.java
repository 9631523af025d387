/*
 * Stand-in for Firebase's MutableData: the value of a node while a transaction changes it.
 */
package com.google.firebase.database;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Stores anything unchecked; Firebase throws DatabaseException for unsupported types.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
