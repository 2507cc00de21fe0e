package thread.executor;

import log.util.KLog;

/**
 * Reports a task's uncaught error to the log, under the reporter's tag and the task's name.
 */
public class CrashReporter {

    public static void report(String name, Throwable error) {
        KLog.errorWithCause("CrashReporter", "uncaught in " + name, error);
    }

    public static class Reporter {
        public final String tag;

        public Reporter(String tag) {
            this.tag = tag;
        }

        public static String getTag(Reporter reporter) {
            return reporter.tag;
        }
    }
}
