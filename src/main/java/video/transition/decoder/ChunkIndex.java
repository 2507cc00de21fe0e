/*
 * Finds the chunk whose timestamp lies within 40 of a position. The list must be non-null and
 * sorted by ascending timestamp, because the lookup is a binary search.
 */
package video.transition.decoder;

import java.util.List;

public class ChunkIndex {
    public List<TimedChunk> chunks;

    public static class SearchResult {
        public boolean found = false;
        public int     index = -1;
    }

    public SearchResult findIndex(long position) {
        SearchResult result = new SearchResult();
        {
            int startIndex = 0;
            int endIndex = chunks.size();
            while (startIndex < endIndex) {
                // The search ends with startIndex at the first chunk whose timestamp is greater
                // than position. For example, timestamps 0, 40, 80 and position 50 end at 2.
                int i = (startIndex+endIndex)/2;
                if(position < chunks.get(i).timestamp) {
                    endIndex = i;
                } else {
                    startIndex = i+1;
                }
            }
            result.index = startIndex;
        }
        // The chunk at startIndex is tried before the one before it, and it wins even when the
        // earlier one is closer. With 0, 40, 80 and 50, index 2 is found, 30 away. An empty list
        // gives found false with index 0.
        if(result.index < chunks.size()
                && Math.abs(chunks.get(result.index).timestamp - position) < 40){
            //check current
            result.found = true;
        } else if(result.index > 0 && Math.abs(chunks.get(result.index-1).timestamp - position) < 40){
            //check previous
            result.found = true;
            result.index -= 1;
        }

        return result;
    }
}
