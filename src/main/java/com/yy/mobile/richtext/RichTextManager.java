package com.yy.mobile.richtext;

/**
 * The rich-text features a text manager turns on.
 */
public class RichTextManager {

    public enum Feature {
        EMOTICON,
        CHANNELAIRTICKET,
        NOBLEEMOTION,
        NOBLEGIFEMOTION
    }
}
