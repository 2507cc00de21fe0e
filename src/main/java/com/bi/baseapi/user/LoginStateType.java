/*
 * Six login states, running from NotLogin through Logined or Failed.
 */
package com.bi.baseapi.user;

public enum  LoginStateType {
    NotLogin, Disconnect, Connecting, Logining, Logined, Failed;
}
