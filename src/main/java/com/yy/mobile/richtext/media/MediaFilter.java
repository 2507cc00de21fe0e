package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.BaseRichTextFilter;

import java.util.regex.Pattern;

/**
 * A filter of media marks: content between a begin and an end tag.
 */
public abstract class MediaFilter extends BaseRichTextFilter {

    private static final Pattern URL_PATTERN = Pattern.compile("^(?i)https?://\\S+$");

    /** Matches begin, the shortest content, then end (the tags taken literally). */
    public static Pattern createPattern(String begin, String end) {
        return Pattern.compile(Pattern.quote(begin) + ".*?" + Pattern.quote(end));
    }

    /** True for an http or https url. */
    public static boolean isUrl(String content) {
        return content != null && URL_PATTERN.matcher(content.trim()).matches();
    }
}
