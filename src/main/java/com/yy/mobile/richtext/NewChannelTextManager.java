/*
 * Keeps rich-text filters keyed by Feature and runs them over chat text. init must run first,
 * because it creates filterMap. It registers the air-ticket and emoticon filters and computes an
 * 18dp emoticon size, and later init calls return early through flag. filterAll runs every
 * registered filter in HashMap order, which is unspecified. getSpannableString runs only the
 * listed features, in list order, and dispatches on the filter type. dispose empties the map but
 * leaves flag true, so a later init does not refill it.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.richtext.RichTextManager.Feature;
import com.yy.mobile.util.DimenConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class NewChannelTextManager {

    /**
     * Null until init; the other methods use it without a null check.
     */
    public Map<Feature, BaseRichTextFilter> filterMap;
    public boolean flag;
    /**
     * Pixel size handed to EmoticonFilter as its extension; stays 0 until init runs.
     */
    public int emotionSize = 0;

    public void init(final NewChannelAirTicketFilter.AirSpanClickListener airClickListener) {
        if (flag) {
            return;
        }
        filterMap = new HashMap<>();
        filterMap.put(Feature.CHANNELAIRTICKET, new NewChannelAirTicketFilter(R.drawable.icon_plane20,
                airClickListener));
        filterMap.put(Feature.EMOTICON, new EmoticonFilter());
        flag = true;
        // Converted with the application context from BasicConfig, not with a caller's context.
        emotionSize = DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 18);
    }

    public void addFilterFeature(BaseRichTextFilter filter) {
        // Always uses the NOBLEEMOTION key, so each call replaces the filter added before.
        filterMap.put(Feature.NOBLEEMOTION, filter);
    }

    public void addGifFilterFeature(BaseRichTextFilter filter) {
        // Always uses the NOBLEGIFEMOTION key, so each call replaces the filter added before.
        filterMap.put(Feature.NOBLEGIFEMOTION, filter);
    }

    public void removeGifFilterFeature() {
        filterMap.remove(Feature.NOBLEGIFEMOTION);
    }

    public BaseRichTextFilter getFilterFeature(Feature feature) {
        return filterMap.get(feature);
    }

    public void filterAll(Context context, CharSequence src, int maxCount) {
        filterAll(context, src, maxCount, null);
    }

    public void filterAll(Context context, CharSequence src, int maxCount, Object extension) {
        Spannable target;
        // A non-Spannable source is wrapped in a new SpannableString that is not returned, so
        // callers see the spans only when src is already Spannable.
        if (src instanceof Spannable) {
            target = (Spannable) src;
        } else {
            target = new SpannableString(src);
        }
        for (Map.Entry<Feature, BaseRichTextFilter> entry : filterMap.entrySet()) {
            BaseRichTextFilter filter = entry.getValue();
            if (extension == null) {
                // A maxCount of 0 or less means no limit and becomes Integer.MAX_VALUE.
                filter.parseSpannable(context, target, maxCount > 0 ? maxCount : Integer.MAX_VALUE);
            } else {
                filter.parseSpannable(context, target, maxCount > 0 ? maxCount : Integer.MAX_VALUE, extension);
            }
        }
    }


    public SpannableStringBuilder getSpannableString(Context context, CharSequence src, List<Feature> featureList) {
        return getSpannableString(context, src, featureList, Integer.MAX_VALUE);
    }

    /**
     * A SpannableStringBuilder source is edited in place and returned; any other source is copied
     * first. Features missing from the map are skipped. A limit of 0 or less becomes
     * Integer.MAX_VALUE.
     */
    public SpannableStringBuilder getSpannableString(Context context, CharSequence src, List<Feature> featureList,
                                                     int limit) {
        SpannableStringBuilder spannableStringBuilder;
        if (src instanceof SpannableStringBuilder) {
            spannableStringBuilder = (SpannableStringBuilder) src;
        } else {
            spannableStringBuilder = new SpannableStringBuilder(src);
        }
        BaseRichTextFilter filter;
        for (Feature feature : featureList) {
            filter = filterMap.get(feature);
            if (filter instanceof NewChannelAirTicketFilter) {
                // The ticket filter works through filterSpan on the builder rather than
                // parseSpannable, and its result is carried on to the next feature.
                spannableStringBuilder = ((NewChannelAirTicketFilter) filter).filterSpan(context, spannableStringBuilder);
            } else if (filter instanceof EmoticonFilter) {
                filter.parseSpannable(context, spannableStringBuilder, (limit > 0 ? limit : Integer.MAX_VALUE), emotionSize);
            } else {
                if (filter != null) {
                    filter.parseSpannable(context, spannableStringBuilder, limit > 0 ? limit : Integer.MAX_VALUE);
                }
            }
        }
        return spannableStringBuilder;
    }


    /**
     * Same dispatch as the CharSequence overload, but takes the builder directly with no type
     * check or copy; Java picks this overload whenever the argument is statically a
     * SpannableStringBuilder.
     */
    public SpannableStringBuilder getSpannableString(Context context, SpannableStringBuilder spannableStringBuilder, List<Feature> featureList,
                                                     int limit) {
        BaseRichTextFilter filter;
        for (Feature feature : featureList) {
            filter = filterMap.get(feature);
            if (filter instanceof NewChannelAirTicketFilter) {
                spannableStringBuilder = ((NewChannelAirTicketFilter) filter).filterSpan(context, spannableStringBuilder);
            } else if (filter instanceof EmoticonFilter) {
                filter.parseSpannable(context, spannableStringBuilder, (limit > 0 ? limit : Integer.MAX_VALUE), emotionSize);
            } else {
                if (filter != null) {
                    filter.parseSpannable(context, spannableStringBuilder, limit > 0 ? limit : Integer.MAX_VALUE);
                }
            }
        }
        return spannableStringBuilder;
    }

    public void dispose() {
        if (filterMap != null) {
            filterMap.clear();
        }
    }
}
