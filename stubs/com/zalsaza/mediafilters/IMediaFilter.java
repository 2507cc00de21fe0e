// Stand-in for com.zalsaza.mediafilters.IMediaFilter (not served): the media filter chain's log tag.
package com.zalsaza.mediafilters;

public interface IMediaFilter {
    String TAG = "MediaFilter";
}
