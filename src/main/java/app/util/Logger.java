/*
 * Logs messages prefixed with the caller's file name and line number, taken from a freshly built
 * stack trace. Error output depends on logLevel, untagged debug output on the test-address flag,
 * and tagged debug output is written unconditionally.
 */
package app.util;

import android.util.Log;

public class Logger {
  public static int logLevel = Log.INFO;

  public static void logDebugWithTag(String tag, Object message) {
    if (null == tag) {
      tag = "DEBUG";
    }

    StackTraceElement[] traces = new Throwable().getStackTrace();
    // Index 0 is this method, so index 1 is whoever called it; calling through another wrapper
    // would report that wrapper's location.
    StackTraceElement trace = traces[1];

    if (null != trace) {
      Log.d(tag, "[" + trace.getFileName() + ":" + trace.getLineNumber() + "]: " + message);
    }
  }

  public static void logErrorWithTag(String tag, Object message) {
    // Log.VERBOSE is the lowest level, so with the default Log.INFO this branch runs; setting
    // logLevel to VERBOSE silences error output.
    if (logLevel > Log.VERBOSE) {
      StackTraceElement[] traces = new Throwable().getStackTrace();
      StackTraceElement trace = traces[1];

      if (null != trace) {
        Log.e(tag,
                "[" + trace.getFileName() + ":" + trace.getLineNumber() + "]: " + message);
      }
    }
  }

  public static void logDebug(Object o) {
    if (TestAddressConfig.isTestAddress()) {
      StackTraceElement[] traces = new Throwable().getStackTrace();
      StackTraceElement trace = traces[1];

      if (null != trace) {
        Log.d("DEBUG", "[" + trace.getFileName() + ":" + trace.getLineNumber() + "]: " + o);
      }
    }
  }

  public static void logError(String msg) {
    if (logLevel > Log.VERBOSE) {
      StackTraceElement[] traces = new Throwable().getStackTrace();
      StackTraceElement trace = traces[1];

      if (null != trace) {
        Log.e("ERROR", "[" + trace.getFileName() + ":" + trace.getLineNumber() + "]: " + msg);
      }
    }
  }
}
