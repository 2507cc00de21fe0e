package com.ai.fly.base.bean;

/**
 * The envelope of every PHP answer: a result code (negative = failure) and a message.
 */
public class BasicRestResponse {
    public int code;
    public String msg;
}
