/*
 * Three result states: succeeded, failed, or still loading.
 */
package com.bi.basesdk.basic;

public enum Status {

    SUCCESS,
    ERROR,
    LOADING
}
