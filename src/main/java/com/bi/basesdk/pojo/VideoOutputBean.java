/*
 * Output settings of a video, duration, bitrate and type, each tagged with its server field name.
 */
package com.bi.basesdk.pojo;

import app.net.json.annotation.ServerFieldName;

public class VideoOutputBean implements java.io.Serializable {
    @ServerFieldName("duration")
    public int duration;
    @ServerFieldName("bps")
    public int bps;     // 码率
    @ServerFieldName("type")
    public String type;
}
