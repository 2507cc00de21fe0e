/*
 * Input component for a template's lyrics. It shows the bean's title and tips, loads the lyric
 * list from a JSON file at the resource directory plus the bean's path, caches it, and shows the
 * first line as the value. Tapping the title or value opens InputLyricActivity with that list
 * under the pick request code, and onActivityResult takes the edited list back through setLyrics.
 * LyricJsonHandler later writes the cached list back to the file.
 */
package app.videoedit.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.component.InputLyricActivity;

import app.common.GsonUtils;
import app.lyric.LyricLine;

import log.util.KLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class LyricInputTask extends InputComponent {

	public View rootView;
	public TextView titleView;
	public TextView valueView;

	/**
	 * Cache for loadLyrics; it stays null until a read succeeds or setLyrics supplies a list.
	 */
	public List<LyricLine> lyricLines = null;

	public LyricInputTask(@NonNull Context context, @NonNull ViewGroup container, int index) {
		super(context, container, index);
	}

	@Override
	public void createView(@NonNull Context context, @NonNull ViewGroup container) {
		rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_lyric, container, false);
		titleView = rootView.findViewById(R.id.title_tv);
		valueView = rootView.findViewById(R.id.value_et);
	}

	@Override
	public View getView() {
		return rootView;
	}

	/**
	 * 从资源文件读取歌词列表，读取后缓存
	 * @return 歌词列表，读取失败时为null
	 */
	public List<LyricLine> loadLyrics() {
		// Only the first successful read touches the file; after a failure the cache stays null,
		// so the next call tries again.
		if (lyricLines == null) {
			String lyricsPath = this.getResourceDir() + this.getBean().path;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lyricsPath)))) {
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line breaks, so the JSON text is rebuilt as one line before
				// parsing; the reader uses the platform default charset.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// LyricListTypeToken supplies the generic List<LyricLine> type that Gson needs to
				// build LyricLine elements.
				lyricLines = (List<LyricLine>) GsonUtils.fromJson(sb.toString(), new LyricListTypeToken(LyricInputTask.this).getType());
			} catch (FileNotFoundException e) {
				KLog.errorWithCause("InputLyricStringComponent", "getLyricList fail", e);
			} catch (IOException e) {
				KLog.errorWithCause("InputLyricStringComponent", "getLyricList fail(1)", e);
			}
		}
		return lyricLines;
	}

	public final void openLyricEditor() {
		// With no lyrics there is nothing to edit, so the editor is not opened; the second
		// loadLyrics call returns the cached list.
		if (this.loadLyrics() == null) {
			return;
		}
		InputLyricActivity.start(getHostFragment(), this.getBean(), this.loadLyrics(), getPickRequestCode(), this.reportKey, this.reportTag, this.getResourceDir());
	}

	@Override
	public void bindListeners(@NonNull Context context) {
		valueView.setOnClickListener((View.OnClickListener) v -> openLyricEditor());
		titleView.setOnClickListener((View.OnClickListener) v -> openLyricEditor());
	}

	@Override
	public void bindData(@NonNull InputBean bean) {
		titleView.setText(bean.title);
		valueView.setHint(bean.tips);
		this.loadLyrics();
		// An empty or unreadable list leaves the value view blank, showing the tips as its hint.
		if (this.lyricLines != null && this.lyricLines.size() > 0) {
            valueView.setText(this.lyricLines.get(0).text);
		}
	}

	public final void setLyrics(List<LyricLine> lyrics) {
		// A null result clears the shown text but keeps the previously cached list.
		if (lyrics == null) {
			valueView.setText("");
			return;
		}
		this.lyricLines = lyrics;
		// An empty list replaces the cache but leaves the shown text as it was.
		if (this.lyricLines.size() > 0) {
            valueView.setText(this.lyricLines.get(0).text);
		}
		resume();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the pick and the crop codes are consumed here so no other component handles them,
		// but only a successful pick changes the lyrics; a cancelled editor leaves them as they
		// were.
		if (requestCode == getPickRequestCode() || requestCode == getCropRequestCode()) {
			if (requestCode == getPickRequestCode() && resultCode == Activity.RESULT_OK) {
				List<LyricLine> lyrics = InputLyricActivity.getContentFromIntent(data);
				this.setLyrics(lyrics);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean validate(boolean autoRestore) {
		// Lyric input never blocks validation.
		return true;
	}

	/**
	 * Returns a non-null value, so LyricJsonHandler's null check does not stop it from writing the
	 * lyrics.
	 */
	public String getInputText() {
		return "";
	}
}
