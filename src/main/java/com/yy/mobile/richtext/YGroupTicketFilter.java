package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YGroupTicketFilter extends AirTicketFilter {
    /** 前缀：Y群 */
    public static final String PREFIX = "Y群";

    /** 群分享信息消息的拼接的正则表达式: yy://qun-[gaid=gaid&action=add] */
    public static final String GROUP_TICKET_REG = "(((?i)yy)://qun-\\[gaid=([0-9]+)&action=add])";

    /** 数字的正则 */
    public static final String NUMBER_REG = "[0-9]+";

    /** 群分享信息消息的拼接抓取 */
    public static final Pattern GROUP_TICKET_PATTERN = Pattern.compile(GROUP_TICKET_REG);

    /** 数字的正则 */
    public static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    public YGroupTicketFilter(int colorResId) {
        super(colorResId);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int spanLength) {
        parseSpannable(context, spannable, spanLength, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int spanLength, Object obj) {
        // Text without any ticket link is left untouched, and no drawable is loaded for it.
        if(!isYGroupTicketMessage(spannable)) {
            return;
        }
        // ticketDrawable is an inherited field that is kept across calls, so getTicketDrawable
        // runs only for the first message that holds a ticket.
        if(ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }
        setSpannable(spannable, spanLength);
    }

    /**
     * 是否是群门票消息(Y群)
     */
    public static boolean isYGroupTicketMessage(CharSequence message) {
        Matcher regexMatcher = GROUP_TICKET_PATTERN.matcher(message);
        // find() accepts a link anywhere in the text, so the message does not have to consist of
        // the link alone.
        return regexMatcher.find();
    }

    /**
     * 将一个string中的所有群门票的部分替换为给定的字符串。
     *
     * @return 返回新的string
     */
    public static String replaceGroupTicketWithGivenStr(String str, String repl) {
        final Matcher matcher = GROUP_TICKET_PATTERN.matcher(str);
        // 替换所有的群门票的部分
        String ret = matcher.replaceAll(Matcher.quoteReplacement(repl));
        // 去除两端的空格
        return ret.trim();
    }

    /**
     * 解析出yy://qun-[gaid=gaid&action=add]中id
     */
    public static List<GroupTicketInfo> parseGroupTicket(final String message) {
        List<GroupTicketInfo> tickets = new ArrayList<GroupTicketInfo>();
        Matcher matcher = GROUP_TICKET_PATTERN.matcher(message);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String text = message.substring(start, end);
            final Matcher numberMatcher = NUMBER_PATTERN.matcher(text);
            try {
                if (numberMatcher.find()) {
                    int numberStart = numberMatcher.start();
                    int numberEnd = numberMatcher.end();
                    tickets.add(new GroupTicketInfo(start, end, Long.parseLong(text.substring(numberStart, numberEnd))));
                }
            } catch (NumberFormatException e) {
                // A digit run too long for a long makes parseLong throw; that ticket is skipped
                // and the loop goes on to the next match.
                MLog.error("xqlog", "parse Channel sid or subSid error :%s", e, new Object[0]);
            }
        }
        return tickets;
    }

    private void setSpannable(Spannable spannable) {
        setSpannable(spannable, Integer.MAX_VALUE);
    }

    private void setSpannable(Spannable spannable, int spanLength) {
        List<GroupTicketInfo> groupTicketInfos = parseGroupTicket(spannable.toString());
        for (GroupTicketInfo groupTicketInfo : groupTicketInfos) {
            // Each ticket range gets two spans: the image span, labelled PREFIX plus the id and
            // given spanLength, and the click span holding the id. SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge outside the spans.
            setSpannable(FP.toList(new Object[]{
                    new AirTicketSpan(ticketDrawable, PREFIX + groupTicketInfo.groupAliasId, spanLength),
                    new GroupTicketClickSpan(groupTicketInfo.groupAliasId)
            }), spannable, groupTicketInfo.start, groupTicketInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** 群门票信息 */
    public static class GroupTicketInfo {
        /** 在分享消息中的开始和结束的位置 */
        public int start, end;
        /** 门票中的群id */
        public long groupAliasId;

        public GroupTicketInfo(int start, int end, long groupAliasId) {
            this.start = start;
            this.end = end;
            this.groupAliasId = groupAliasId;
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; groupId = " + groupAliasId + "]";
        }
    }

    /** 点击区域 */
    public class GroupTicketClickSpan extends TicketClickSpan {
        /**
         * The group id from the ticket; as an inner-class object, each span also keeps a reference
         * to the filter that created it.
         */
        public final long groupAliasId;

        public GroupTicketClickSpan(long groupAliasId) {
            this.groupAliasId = groupAliasId;
        }
    }
}
