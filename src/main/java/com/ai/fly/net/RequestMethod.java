package com.ai.fly.net;

/**
 * Description: Request mode
 */
public enum RequestMethod {
    /**
     * Only these two request modes exist.
     */
    POST,
    GET
}
