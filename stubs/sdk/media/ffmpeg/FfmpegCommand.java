// Stand-in for sdk.media.ffmpeg.FfmpegCommand (not served): part of the effects/renderer SDK; plain Java, no GPU work.
package sdk.media.ffmpeg;

public class FfmpegCommand {
}
