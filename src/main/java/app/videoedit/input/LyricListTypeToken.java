package app.videoedit.input;

import com.google.gson.reflect.TypeToken;

import app.lyric.LyricLine;

import java.util.List;

/**
 * Used only for getType(), which gives Gson the List<LyricLine> target type.
 */
public class LyricListTypeToken extends TypeToken<List<LyricLine>> {

	public final LyricInputTask owner;

	public LyricListTypeToken(LyricInputTask owner) {
		this.owner = owner;
	}

}
