/*
 * Detects [Image]...[/Image] tags in message text and collapses them to a placeholder string the
 * caller provides, keeping the text around them.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelImageEmoticonFilter extends BaseRichTextFilter {

    public final static String CHANNELIMAGE_DEFAULT = "[图片]";
    public static final String EMOTICON_BEGIN = "[Image]";
    public static final String EMOTICON_END = "[/Image]";
    public static final String REG_CONTENT = ".*?";
    /**
     * Compiles to \[Image\].*?\[/Image\]; the lazy middle matches each tag pair on its own instead
     * of spanning from the first opening tag to the last closing tag.
     */
    public static final Pattern EmoticonPattern = getEmoticonPattern();

    /**
     * Escapes only square brackets, so other regex metacharacters in the text keep their meaning.
     */
    public static String convertTagToReg(String text) {
        return text.replace("[", "\\[").replace("]", "\\]");
    }

    public static Pattern getEmoticonPattern() {
        return Pattern
                .compile(convertTagToReg(EMOTICON_BEGIN) + convertTagToReg(REG_CONTENT) + convertTagToReg(EMOTICON_END));
    }

    public static boolean isEmojiMessage(String message) {
        return EmoticonPattern.matcher(message).find();
    }

    public static String replaceChannelImageEmoticonWithGivenStr(String message, String message2) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("ChannelImageEmoticonFilter start ", " message = " + message);
        }
        if (!isEmojiMessage(message)) {
            return message;
        }
        final Matcher matcher = EmoticonPattern.matcher(message);
        // message2 serves as a regex replacement string here, so a $ or \ in it is treated
        // specially.
        String messageReplce = matcher.replaceAll(message2).trim();
        // Example with "[图片]": "hi [Image]x[/Image]" becomes "hi [图片]" and then "hi"; a message
        // made only of tags becomes empty and falls back to the placeholder below.
        messageReplce = messageReplce.replaceAll(convertTagToReg(message2), "").trim(); // 去除多个图片标签
        if (TextUtils.isEmpty(messageReplce)) {
            messageReplce = message2;
        }
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("ChannelImageEmoticonFilter end", " messageReplce = " + messageReplce);
        }
        return messageReplce;
    }

    @Override
    public void parseSpannable(Context context, Spannable text, int textColor) {
        parseSpannable(context, text, textColor, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable text, int textColor, Object param) {

    }
}
