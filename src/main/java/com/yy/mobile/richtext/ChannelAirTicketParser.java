package com.yy.mobile.richtext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Channel tickets in messages: the complete form yy://pd-[sid=123&subid=456] (subid optional), and the
 * short form yy://pd-123/456 that {@link #parseCompleteFormatMsg} writes out in the complete form.
 */
public final class ChannelAirTicketParser {

    public static final Pattern AIR_TICKET_PATTERN = Pattern.compile("(?i)yy://pd-\\[sid=[0-9]+(&subid=[0-9]+)?\\]");

    static final Pattern SHORT_TICKET_PATTERN = Pattern.compile("(?i)yy://pd-([0-9]+)(?:/([0-9]+))?");

    private ChannelAirTicketParser() {
    }

    public static boolean isChannelTicketMessage(CharSequence message) {
        return message != null && AIR_TICKET_PATTERN.matcher(parseCompleteFormatMsg(message.toString())).find();
    }

    /** The message with every short-form ticket written in the complete form. */
    public static CharSequence parseCompleteFormatMsg(String message) {
        Matcher m = SHORT_TICKET_PATTERN.matcher(message);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String complete = "yy://pd-[sid=" + m.group(1) + (m.group(2) != null ? "&subid=" + m.group(2) : "") + "]";
            m.appendReplacement(out, Matcher.quoteReplacement(complete));
        }
        m.appendTail(out);
        return out.toString();
    }
}
