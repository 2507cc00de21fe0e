/*
 * Turns channel "air ticket" marks in chat text into icon-led links that show the channel number.
 * parseChannelTicket rewrites the message into complete form through ChannelAirTicketParser,
 * matches AIR_TICKET_PATTERN, and reads the first two digit runs of each match as sid and subSid.
 * filterSpan and setSpannable first expand short-form marks in place with completeShortTickets, so
 * the returned offsets line up with the text being edited. They then replace the marks from last
 * to first. The icon drawable is loaded on first use and kept in the inherited ticketDrawable
 * field for later calls.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.yy.mobile.ui.widget.CustomImageSpan;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewChannelAirTicketFilter extends NewChannelTicketFilter {

    /**
     * Matches a run of ASCII digits; the first run in a mark is read as sid and the second as
     * subSid.
     */
    public final static String NUMBER_REG = "[0-9]+";
    public final static Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    /**
     * Receives the sid and subSid of a tapped link; when null, a tap does nothing.
     */
    public AirSpanClickListener airClickListener;

    public NewChannelAirTicketFilter(int resId, AirSpanClickListener listener) {
        super(resId);

        this.airClickListener = listener;
    }

    public static boolean isChannelTicketMessage(CharSequence message) {
        return ChannelAirTicketParser.isChannelTicketMessage(message);
    }

    /**
     * 解析出频道票的sid和subsid
     *
     * @param message 要解析的字符串
     * @return ChannelTicketInfo
     */
    public static List<ChannelTicketInfo> parseChannelTicket(String message) {
        List<ChannelTicketInfo> ticketInfoList = new ArrayList<ChannelTicketInfo>();
        // Offsets are taken from the completed form, not from message, so they only fit text that
        // is already in complete form.
        CharSequence formatted = ChannelAirTicketParser.parseCompleteFormatMsg(message);
        Matcher matcher = ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(formatted);
        while (matcher.find()) {
            String mark = formatted.toString().substring(matcher.start(), matcher.end());
            Matcher sMatcher = NUMBER_PATTERN.matcher(mark);
            long sid = 0L;
            long subSid = 0L;
            try {
                // For a mark with the digit runs 123 and 456, sid is 123 and subSid is 456; with
                // one run subSid stays 0, and with none both stay 0.
                if (sMatcher.find()) {
                    sid = Long.parseLong(mark.substring(sMatcher.start(), sMatcher.end()));
                }
                if (sMatcher.find()) {
                    subSid = Long.parseLong(mark.substring(sMatcher.start(), sMatcher.end()));
                }
            } catch (NumberFormatException ex) {
                MLog.error("hjinw", "parse Channel sid or subSid error :%s", ex);
            }
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("hjinw", "sid = %d, subSid = %d", sid, subSid);
            }
            ticketInfoList.add(new ChannelTicketInfo(matcher.start(), matcher.end(), sid, subSid));
        }

        return ticketInfoList;
    }

    public static String replaceChannelTicketWithGivenStr(String message, String quoteStr) {
        CharSequence formatted = ChannelAirTicketParser.parseCompleteFormatMsg(message);
        Matcher matcher = ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(formatted);
        // quoteReplacement makes any $ or backslash in quoteStr literal text rather than a group
        // reference; the result is trimmed at both ends.
        return matcher.replaceAll(Matcher.quoteReplacement(quoteStr)).trim();
    }

    /**
     * Writes short-form tickets out in the complete form in place, so the offsets from
     * parseChannelTicket fit the text.
     */
    private static void completeShortTickets(Editable text) {
        // Matches run on a snapshot string, so the match offsets refer to the unedited text. shift
        // adds the length change of earlier edits: if a 5-char short mark becomes 12 chars, shift
        // becomes 7 and a later match at 20 is replaced at 27.
        Matcher m = ChannelAirTicketParser.SHORT_TICKET_PATTERN.matcher(text.toString());
        int shift = 0;
        while (m.find()) {
            String complete = ChannelAirTicketParser.parseCompleteFormatMsg(m.group()).toString();
            text.replace(m.start() + shift, m.end() + shift, complete);
            shift += complete.length() - (m.end() - m.start());
        }
    }

    private void setSpannable(Spannable spannable, Context context) {
        // Only an Editable can be changed in place; any other Spannable is left untouched.
        if (!(spannable instanceof Editable)) {
            return;
        }
        Editable editable = (Editable) spannable;
        completeShortTickets(editable);
        List<ChannelTicketInfo> ticketInfoList = parseChannelTicket(spannable.toString());

        // Going from last to first means each replacement changes only text after the offsets
        // still to be used. Here a mark gets just the icon and the text "点击进入<sid>房间", with no
        // underline or click handling.
        for (int i = ticketInfoList.size() - 1; i >= 0; i--) {
            ChannelTicketInfo inf = ticketInfoList.get(i);
            editable.replace(inf.start, inf.end, "{air}" + "点击进入" + inf.sid + "房间");

            CustomImageSpan span = new CustomImageSpan(ticketDrawable, 2,
                    ResolutionUtils.convertDpToPixel(6.0F, context), ResolutionUtils.convertDpToPixel(6.0F, context));
            // 5 is the length of "{air}", so the icon covers exactly that placeholder.
            editable.setSpan(span, inf.start, 5 + inf.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public SpannableStringBuilder filterSpan(Context context, SpannableStringBuilder spannableStringBuilder) {

        // Returns before loading the drawable or scanning when the text has no ticket.
        if (!isChannelTicketMessage(spannableStringBuilder)) {
            return spannableStringBuilder;
        }
        if (ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }
        completeShortTickets(spannableStringBuilder);
        List<ChannelTicketInfo> ticketInfoList = parseChannelTicket(spannableStringBuilder.toString());

        for (int i = ticketInfoList.size() - 1; i >= 0; i--) {
            final ChannelTicketInfo inf = ticketInfoList.get(i);
            // For sid 123, replaceStr is "点击进入123频道" (9 chars), so the underline and click spans
            // cover start to start + 14, that is "{air}" plus this text.
            String replaceStr = "点击进入" + inf.sid + "频道";
            // This is the same builder, not a copy, so every edit lands in the caller's text.
            SpannableStringBuilder spannable = spannableStringBuilder;
            spannable.replace(inf.start, inf.end, "{air}" + replaceStr);
            CustomImageSpan span = new CustomImageSpan(ticketDrawable, 2,
                    ResolutionUtils.convertDpToPixel(6.0F, context), ResolutionUtils.convertDpToPixel(6.0F, context));
            spannable.setSpan(span, inf.start, 5 + inf.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underline = new UnderlineSpan();
            spannable.setSpan(underline, inf.start, 5 + replaceStr.length() + inf.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // inf is final, so each click handler keeps the sid and subSid of its own ticket.
            MyClickableSpan clickSpan = new MyClickableSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (airClickListener != null) {
                        airClickListener.onSpanClick(inf.sid, inf.subSid);
                    }
                }
            });
            spannable.setSpan(clickSpan, inf.start, 5 + replaceStr.length() + inf.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Marks are handled from last to first, so earlier offsets stay valid; the input
            // builder is returned.
            spannableStringBuilder = spannable;
        }
        return spannableStringBuilder;
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int limit) {
        // Passes a null extension; the four-argument form ignores both limit and extension.
        parseSpannable(context, spannable, limit, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int limit, Object extension) {
        if (!isChannelTicketMessage(spannable)) {
            return;
        }
        if (ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }
        setSpannable(spannable, context);

    }

    /**
     * start and end are the match offsets in completed-form text, with end exclusive; sid and
     * subSid are 0 when they could not be read.
     */
    public static class ChannelTicketInfo {

        public int start;
        public int end;
        public long sid;
        public long subSid;

        public ChannelTicketInfo(int start, int end, long sid, long subSid) {
            this.start = start;
            this.end = end;
            this.sid = sid;
            this.subSid = subSid;
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; sid = " + sid + "; subSid = " + subSid + "]";
        }
    }

    public interface AirSpanClickListener {
        void onSpanClick(long sid, long subSid);
    }

    /**
     * Inner class holding the filter instance; a click is handed straight to mListener.
     */
    class MyClickableSpan extends ClickableSpan {

        public View.OnClickListener mListener;

        public MyClickableSpan(View.OnClickListener listener) {
            super();
            mListener = listener;
        }

        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        public void updateDrawState(TextPaint tp) {
            // super applies the default link styling, then the text colour is replaced with the
            // fixed value #ffda81.
            super.updateDrawState(tp);
            tp.setColor(Color.parseColor("#ffda81"));
        }
    }
}
