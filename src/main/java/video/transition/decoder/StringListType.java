/*
 * Gson TypeToken that captures List<String>, so a JSON array can be read as a list of strings.
 */
package video.transition.decoder;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListType extends TypeToken<List<String>> {
}
