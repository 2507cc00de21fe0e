/*
 * Maps a URL to the file name used for its cached copy.
 */
package diskcache;

public interface FileNameGenerator {
    String generateName(String url);
}
