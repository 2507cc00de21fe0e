/*
 * Receives range updates as a start and end time, and progress updates as a single time.
 */
package app.music.holder;

public interface ClipStateCallback {

  void onRangeUpdate(int startTime, int endTime);

  void onProgressUpdate(int time);
}
