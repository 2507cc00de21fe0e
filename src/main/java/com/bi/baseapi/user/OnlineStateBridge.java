/*
 * Seven presence states, running from Offline to Online, then UNKNOWN.
 */
package com.bi.baseapi.user;

public enum OnlineStateBridge {
    Offline,
    Invisible,
    Left,
    InGame,
    Busy,
    Online,
    UNKNOWN
}
