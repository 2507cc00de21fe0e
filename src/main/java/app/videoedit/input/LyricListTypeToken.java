package app.videoedit.input;

import com.google.gson.reflect.TypeToken;

import app.lyric.LyricInfo2;

import java.util.List;

/**
 * Used only for getType(), which gives Gson the List<LyricInfo2> target type.
 */
public class LyricListTypeToken extends TypeToken<List<LyricInfo2>> {

	public final LyricInputTask owner;

	public LyricListTypeToken(LyricInputTask owner) {
		this.owner = owner;
	}

}
