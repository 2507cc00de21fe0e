/*
 * Shares one Gson that writes null fields and leaves characters such as < and & unescaped.
 */
package app.preview;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHolder {
    // shared instance, built once
    public static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .create();
}
