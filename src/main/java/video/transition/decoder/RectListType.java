/*
 * Gson TypeToken that captures List<RectF>, so a JSON array can be read as a list of RectF
 * objects.
 */
package video.transition.decoder;

import android.graphics.RectF;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class RectListType extends TypeToken<List<RectF>> {
}
