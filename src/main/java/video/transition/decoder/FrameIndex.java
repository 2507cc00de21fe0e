/*
 * Finds the time slot whose timestamp lies within 40 of a position. The entries must be non-null
 * and sorted by ascending timestamp, because the lookup is a binary search.
 */
package video.transition.decoder;

import java.util.List;

public class FrameIndex {
    public List<TimeSlot> entries;

    public static class SearchResult {
        public boolean found = false;
        public int     index = -1;
    }

    public SearchResult findIndex(long position) {
        SearchResult result = new SearchResult();
        {
            int startIndex = 0;
            int endIndex = entries.size();
            while (startIndex < endIndex) {
                // The search leaves startIndex at the first entry later than position. For
                // example, timestamps 0, 40, 80 and position 50 end at 2.
                int i = (startIndex+endIndex)/2;
                if(position < entries.get(i).timestamp) {
                    endIndex = i;
                } else {
                    startIndex = i+1;
                }
            }
            result.index = startIndex;
        }
        // The slot at startIndex is tried before the previous one, even when the previous one is
        // closer. With 0, 40, 80 and 50, index 2 is found. An empty list gives found false with
        // index 0.
        if(result.index < entries.size()
                && Math.abs(entries.get(result.index).timestamp - position) < 40){
            //check current
            result.found = true;
        } else if(result.index > 0 && Math.abs(entries.get(result.index-1).timestamp - position) < 40){
            //check previous
            result.found = true;
            result.index -= 1;
        }

        return result;
    }
}
