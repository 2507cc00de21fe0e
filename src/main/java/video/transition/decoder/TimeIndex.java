/*
 * Indexes timestamped entries, each with a byte range and flags, and finds the entry nearest a
 * position. An entry is accepted only when it is closer than a falloff distance, which is 10 by
 * default. The entries must be sorted by ascending timestamp for the binary search.
 */
package video.transition.decoder;

import java.util.List;

public class TimeIndex {
    public static class IndexEntry {
        public long timestamp;
        public int index;
        public byte[] data;
        public int offset;
        public int size;
        public int flags;
    }

    public List<IndexEntry> entries;

    public static class SearchResult {
        public boolean found = false;
        public int     index = -1;
    }

    public SearchResult findNearest(long position) {
        return findNearest(position, 10);
    }

    public SearchResult findNearest(long position, int falloff) {
        SearchResult result = new SearchResult();
        {
            int startIndex = 0;
            int endIndex = entries.size();
            while (startIndex < endIndex) {
                int i = (startIndex+endIndex)/2;
                // The search leaves startIndex at the first entry later than position, so the two
                // candidates are that entry and the one before it.
                if(position < entries.get(i).timestamp) {
                    endIndex = i;
                } else {
                    startIndex = i+1;
                }
            }
            result.index = startIndex;
        }
        long curDist = Long.MAX_VALUE;
        // preDist starts below curDist's default. On an empty list both defaults remain and their
        // minimum is Integer.MAX_VALUE, which no int falloff exceeds, so found stays false with
        // index 0.
        long preDist = Integer.MAX_VALUE;
        if(result.index < entries.size()){
            //check current
            curDist = Math.abs(entries.get(result.index).timestamp - position);
        }
        if(result.index > 0){
            //check previous
            preDist = Math.abs(entries.get(result.index-1).timestamp - position);
        }
        // Example: timestamps 0, 20, 40 and position 25 stop the search at 2, with curDist 15 and
        // preDist 5. With falloff 10, found becomes true and index moves back to 1. On a tie the
        // later entry is kept.
        if(Math.min(preDist, curDist) < falloff){
            //accept the nearer neighbour within falloff
            result.found = true;
            if(preDist < curDist)
                result.index -= 1;
        }

        return result;
    }
}
