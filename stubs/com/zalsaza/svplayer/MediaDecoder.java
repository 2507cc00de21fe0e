// Stand-in for com.zalsaza.svplayer.MediaDecoder (not served): the kinds of decoder.
package com.zalsaza.svplayer;

public class MediaDecoder {
    public enum CodecType { VIDEO, AUDIO }
}
