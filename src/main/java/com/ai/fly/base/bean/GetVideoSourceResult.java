/*
 * Pairs a video source string with the bi_id it belongs to.
 */
package com.ai.fly.base.bean;

public class GetVideoSourceResult {
    public String video_source;
    public String bi_id;
}
