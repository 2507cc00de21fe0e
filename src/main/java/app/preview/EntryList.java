/*
 * Holds an ordered, mutable list of timed text entries that add appends to and clear empties.
 */
package app.preview;

import java.util.ArrayList;
import java.util.List;

public class EntryList {
    public List<Entry> entries = new ArrayList<>();


    public static class Entry {
        public int startTime = 0;
        public int endTime = 9999;
        public String text = "";
    }

    /**
     * Appends in call order, with no check that start precedes end or that the text is non-null.
     */
    public void add(String tt, int start, int end) {
        Entry t = new Entry();
        t.startTime = start;
        t.endTime = end;
        t.text = tt;
        entries.add(t);
    }

    public void clear() {
        entries.clear();
    }
}
