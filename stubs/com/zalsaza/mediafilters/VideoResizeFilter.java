// Stand-in for com.zalsaza.mediafilters.VideoResizeFilter (not served): registered as a filter type only; a
// sample passes through unchanged.
package com.zalsaza.mediafilters;

public class VideoResizeFilter extends AbstractYYMediaFilter {
}
