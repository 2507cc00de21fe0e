/*
 * Reports an uncaught error to CrashReporter, tagged with the reporter's tag plus the runnable's
 * simple class name, then rethrows it wrapped in a RuntimeException.
 */
package thread.executor;

public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
  public final CrashReporter.Reporter reporter;
  public final Runnable runnable;

  public LoggingExceptionHandler(CrashReporter.Reporter reporter, Runnable runnable) {
    this.reporter = reporter;
    this.runnable = runnable;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable error) {
    CrashReporter.report(CrashReporter.Reporter.getTag(reporter) + "" + runnable.getClass().getSimpleName(), error);

    throw new RuntimeException(error);
  }
}
