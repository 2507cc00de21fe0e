/*
 * Enumerates the device a user is online from, including a combined value and an unknown one.
 */
package com.bi.baseapi.user;

public enum OnlineDeviceBridge {
    PC, Mobile,
    PC_Mobile,
    UNKNOWN
}
