package com.yy.bimodule.resourceselector.resource.loader;

import java.io.Serializable;

/**
 * One image (type 1) or video (type 2) of the device's media store, as the picker lists and
 * returns it. Two resources are the same when their paths are; the natural order is newest first.
 */
public class LocalResource implements Serializable, Comparable<LocalResource> {

    public int type;
    public String path;
    public long fileLength;
    public long creation;
    public long durationMs;
    public String mimeType;

    public LocalResource() {
    }

    public LocalResource(int type, String path, long fileLength, long creation, long durationMs, String mimeType) {
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        this.creation = creation;
        this.durationMs = durationMs;
        this.mimeType = mimeType;
    }

    public LocalResource copy() {
        return new LocalResource(type, path, fileLength, creation, durationMs, mimeType);
    }

    @Override
    public int compareTo(LocalResource other) {
        return Long.compare(other.creation, creation);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalResource)) {
            return false;
        }
        String otherPath = ((LocalResource) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
