/*
 * Click handler that switches lyrics between shown and hidden, using the lyric button's tag as its
 * state: tag 1 means hidden, so a click shows them.
 */
package app.videoedit.input;

import android.view.View;

import com.yy.bi.videoeditor.R;

public class LyricToggleListener implements View.OnClickListener {

    public final MusicInputComponent component;

    public LyricToggleListener(MusicInputComponent component) {
        super();
        this.component = component;
    }

    @Override
    public void onClick(View v) {
        // A missing tag or tag 0 takes the hide branch; applyLyricVisibility sets tag 0 when the
        // button first appears, so the first click hides the lyrics and stores tag 1.
        if (MusicInputComponent.getLyricButton(component).getTag() != null &&
            (int) MusicInputComponent.getLyricButton(component).getTag() == 1) {//击隐藏歌词，显示歌词
            MusicInputComponent.getLyricButton(component).setTag(0);
            MusicInputComponent.getLyricButton(component).setText(R.string.hide_lyric);
            MusicInputComponent.setLyricShown(component, true);
            MusicInputComponent.reportLyricShown(component);
        } else {           //点击 显示歌词，隐藏歌词
            MusicInputComponent.getLyricButton(component).setTag(1);
            MusicInputComponent.getLyricButton(component).setText(R.string.show_lyric);
            MusicInputComponent.setLyricShown(component, false);
            MusicInputComponent.reportLyricHidden(component);
        }
    }
}
