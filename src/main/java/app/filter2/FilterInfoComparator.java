package app.filter2;

import java.util.Comparator;

import video.transition.decoder.FilterInfo;

/**
 * Orders loaded filters by their stored sequence number, then by filter id.
 */
public class FilterInfoComparator implements Comparator<FilterInfo> {
    public final FilterManager owner;

    public FilterInfoComparator(FilterManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(FilterInfo a, FilterInfo b) {
        if (a.sequenceId != b.sequenceId) {
            return Integer.compare(a.sequenceId, b.sequenceId);
        }
        return Integer.compare(a.filterId, b.filterId);
    }
}
