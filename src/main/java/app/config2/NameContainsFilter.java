/*
 * A filename filter that accepts names whose lowercase form contains keyword anywhere.
 */
package app.config2;

import java.io.File;
import java.io.FilenameFilter;

public final class NameContainsFilter implements FilenameFilter {

    public String keyword;

    @Override
    public boolean accept(File dir, String name) {
        String lowercaseName = name.toLowerCase();
        // Only the name is lowercased, so a keyword holding uppercase letters such as "Log"
        // matches nothing.
        if (lowercaseName.indexOf(keyword) != -1) {
            return true;
        } else {
            return false;
        }
    }
}
