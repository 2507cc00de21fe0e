/*
 * File cleaner that leaves every file untouched and never throws.
 */
package diskcache;

import java.io.File;
import java.io.IOException;

public class NoopFileCleaner implements FileCleaner {
    @Override
    public void trim(File file) throws IOException {
        // do nothing
    }
}
