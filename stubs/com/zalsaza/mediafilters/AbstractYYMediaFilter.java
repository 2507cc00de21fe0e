// Stand-in for com.zalsaza.mediafilters.AbstractYYMediaFilter (not served): a link of the media
// filter chain. A sample goes through processMediaSample and is handed on to the next links.
package com.zalsaza.mediafilters;

import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractYYMediaFilter implements IMediaFilter {
    public int mOutputWidth;
    public int mOutputHeight;
    public final CopyOnWriteArrayList<AbstractYYMediaFilter> mDownStreamList = new CopyOnWriteArrayList<>();

    public AbstractYYMediaFilter addDownStream(AbstractYYMediaFilter filter) {
        mDownStreamList.add(filter);
        return filter;
    }

    public boolean processMediaSample(YYMediaSample sample, Object extra) {
        deliverToDownStream(sample);
        return true;
    }

    public void deliverToDownStream(YYMediaSample sample) {
        for (AbstractYYMediaFilter filter : mDownStreamList) {
            filter.processMediaSample(sample, null);
        }
    }
}
