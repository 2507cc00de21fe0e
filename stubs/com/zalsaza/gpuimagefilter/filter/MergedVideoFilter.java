// Stand-in for com.zalsaza.gpuimagefilter.filter.MergedVideoFilter (not served): registered as a
// filter type only; a sample passes through unchanged.
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.mediafilters.AbstractYYMediaFilter;

public class MergedVideoFilter extends AbstractYYMediaFilter {
}
