/*
 * Three gender values, Female, Male and Unknown, in ordinal order.
 */
package com.bi.baseapi.user;

public enum GenderBridge {
    Female, Male, Unknown;
}
