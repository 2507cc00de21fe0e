/*
 * Stand-in for the media SDK's media.sdk.audio.AudioMixer (not served): the audio settings of a preview or
 * an export (music or magic-audio file, video and music volumes, music start). The plain exporter keeps
 * the video's own sound; the settings are held for it.
 */
package media.sdk.audio;

import android.content.Context;

public class AudioMixer {
    public String musicPath;
    public String magicAudioPath;
    public float videoVolume = 1f;
    public float musicVolume = 1f;
    public int musicStartMs;

    public AudioMixer(Context context) {
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setMagicAudioPath(String path) {
        magicAudioPath = path;
    }

    public void setMusicPath(String path) {
        musicPath = path;
    }

    public void setBgMusic(String path, float videoVolume, float musicVolume, int startMs) {
        this.musicPath = path;
        this.videoVolume = videoVolume;
        this.musicVolume = musicVolume;
        this.musicStartMs = startMs;
    }
}
