// Stand-in for com.zalsaza.mediafilters.RepeatSegmentFilter (not served): registered as a filter type only; a
// sample passes through unchanged.
package com.zalsaza.mediafilters;

public class RepeatSegmentFilter extends AbstractYYMediaFilter {
}
