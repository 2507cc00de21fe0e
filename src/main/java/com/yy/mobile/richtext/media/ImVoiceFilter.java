/*
 * Builds and parses IM voice messages, which are text shaped like
 * 00:09[dyimg][dysnd]content[/dysnd][/dyimg]suffix, where the leading mm:ss becomes timeInS.
 * createVoiceMsg and ImVoiceInfo.getTimeLengthStr produce that form. isImVoiceMessage,
 * parseImVoiceRawMsg and parseTimeStr read it back into an ImVoiceInfo. ImVoiceSpan draws a
 * drawable with the content text painted over it.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImVoiceFilter extends MediaFilter {
    public static final String VOICE_BEGIN = "[dyimg][dysnd]";
    public static final String VOICE_END = "[/dysnd][/dyimg]";

    public static final Pattern VOICE_PATTERN = createPattern(VOICE_BEGIN, VOICE_END);
    public static final Pattern TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}");

    public static String createVoiceMsg(ImVoiceInfo imVoiceInfo) {
        if (imVoiceInfo == null) {
            return null;
        }
        //00:09[dyimg][dysnd]url[/dysnd][/dyimg]suffix
        return imVoiceInfo.getTimeLengthStr() + VOICE_BEGIN + imVoiceInfo.content + VOICE_END + imVoiceInfo.suffixStr;
    }

    /**
     * 是否包含 [dyimg][dysnd]语音[/dysnd][/dyimg]
     */
    public static boolean isImVoiceMessage(String message) {
        if(FP.empty(message)) {
            return false;
        }
        return VOICE_PATTERN.matcher(message).find();
    }

    /**
     * 00:10[dyimg][dysnd]语音内容[/dysnd][/dyimg]昵称：
     */
    public static ImVoiceInfo parseImVoiceRawMsg(String rawText) {
        if (!isImVoiceMessage(rawText)) {
            return null;
        }
        Matcher regexMatcher = VOICE_PATTERN.matcher(rawText);
        ImVoiceInfo voiceInfo = null;
        // Only the last match survives the loop, and its time is parsed from all text before it.
        // For "00:10[dyimg][dysnd]abc[/dysnd][/dyimg]nick:" this gives timeInS 10, content "abc"
        // and suffixStr "nick:".
        while (regexMatcher.find()) {
            voiceInfo = new ImVoiceInfo();
            voiceInfo.rawText = rawText;
            voiceInfo.timeInS = parseTimeStr(rawText.substring(0, regexMatcher.start()));
            // Cutting the marker lengths from both ends depends on each match starting with
            // VOICE_BEGIN and ending with VOICE_END.
            voiceInfo.content = rawText.substring(regexMatcher.start() + VOICE_BEGIN.length(), regexMatcher.end() - VOICE_END.length());
            voiceInfo.suffixStr = rawText.substring(regexMatcher.end());
        }
        return voiceInfo;
    }

    public static int parseTimeStr(String timeStr) {
        if (FP.empty(timeStr)) {
            return 0;
        }
        // find() only needs dd:dd somewhere in the text, but the split below parses the pieces
        // around the first colon. So "01:30" gives 90, while "a01:30" fails parseInt and yields 0.
        if (!TIME_PATTERN.matcher(timeStr).find()) {
            return 0;
        }
        int timeInS;
        try {
            int minutes = Integer.parseInt(timeStr.split(":")[0]);
            int seconds = Integer.parseInt(timeStr.split(":")[1]);
            timeInS = minutes * 60 + seconds;
        } catch (Exception e) {
            MLog.error("parseTimeStr", "parseTimeStr e = " + e);
            return 0;
        }
        return timeInS;
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxLength) {

    }

    @Override
    public void parseSpannable(Context context, final Spannable spannable, int maxLength, Object obj) {

    }

    public static class ImVoiceInfo {
        public int timeInS;
        public String content;
        public String suffixStr;
        public String rawText;

        public ImVoiceInfo() {}

        public ImVoiceInfo(int time, String content, String suffix, String rawText) {
            this.timeInS = time;
            this.content = content;
            this.suffixStr = suffix;
            this.rawText = rawText;
        }

        public String getTimeLengthStr() {
            String timeLengthStr = "";
            // Lengths under 10 get a zero pad, lengths from 10 to 60 print as they are, and longer
            // ones are capped: 9 gives "00:09", 45 gives "00:45" and 75 gives "00:60".
            if (timeInS < 10) {
                timeLengthStr = "00:0" + String.valueOf(timeInS);
            } else if (timeInS <= 60) {
                timeLengthStr = "00:" + String.valueOf(timeInS);
            } else {
                timeLengthStr = "00:" + String.valueOf(60);
            }
            return timeLengthStr;
        }

        public boolean isHttpFormat() {
            // Empty content is never treated as a URL; otherwise MediaFilter.isUrl decides.
            if (FP.empty(content)) {
                return false;
            }
            return MediaFilter.isUrl(content);
        }
    }

    class ImVoiceSpan extends DynamicDrawableSpan {
        public Drawable drawable;
        public String content;

        public ImVoiceSpan (Drawable drawable, String content) {
            this.drawable = drawable;
            this.content = content;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);

            // save and restore keep the translate from shifting anything the canvas draws after
            // this span.
            canvas.save();
            final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            final float height = (float)Math.ceil(fm.descent - fm.ascent);
            x += 10;
            // The text is drawn 10 units right of the span's x, at half the baseline plus 20 using
            // integer division, so a baseline of 50 gives 45. height is computed only for the
            // debug log.
            float translateY = y/2 + 20;
            if(!MLog.isLogLevelAboveDebug()) {
                MLog.debug("xqlog","top = " + top + ";y = " + y + ";bottom = " + bottom + ";height = " + height);
            }
            canvas.translate(x, translateY);
            canvas.drawText(content, 0, 0, paint);
            canvas.restore();
        }
    }
}
