/*
 * Tracks crashes across runs with static flags and three counters stored in CommonPref2
 * (uncatch_crash_flag, java_catch_crash_flag, native_catch_crash_flag), driven by integer event
 * codes passed to dispatchEvent. Event 1 at startup disables tracking and raises the uncatch
 * count. The first of events 2 to 5 in that run re-enables tracking and lowers the count again,
 * and events 2 and 3 also count a Java or native crash. Event 6 reads the counters into a
 * StatsSink and resets them.
 */
package app.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.pref.CommonPref2;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;
import app.base.ActivityTracker;
import com.ai.fly.base.BaseApplication;

public class CrashState {

    public interface StatsSink {
        void addStats(Map<String, String> map);
    }

    /**
     * False from event 1 until the first of events 2 to 5. tryReenable flips it back only once, so
     * each run lowers the uncatch count at most once.
     */
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Cleared by event 1 and read by event 6; within this class the setters are the only writers.
     */
    public static Activity currentActivity;
    public static boolean resumed;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isResumed() {
        return resumed;
    }


    public static void onCrashStart() {
        incrementUncaughtFlag();
    }

    public static void onCrashEnd() {
        decrementUncaughtFlag();
    }

    /**
     * Lowers the stored count by one, never below zero: 3 becomes 2, while 0 or unset (-1) become
     * 0.
     */
    public static void decrementUncaughtFlag() {
        int intCache = CommonPref2.getInstance().getIntOrMinusOne("uncatch_crash_flag");
        int i = 0;
        if (intCache > 0) {
            i = intCache - 1;
        }
        CommonPref2.getInstance().setInt("uncatch_crash_flag", i);
    }

    /**
     * Returns true only for the first call after tracking was disabled, which is how events 2 and
     * 3 count a crash just once.
     */
    public static boolean tryReenable() {
        if (!enabled) {
            enabled = true;
            decrementUncaughtFlag();
            return true;
        }
        return false;
    }

    /**
     * Unset (-1) or 0 becomes 1; any positive count goes up by one.
     */
    public static void incrementUncaughtFlag() {
        int intCache = CommonPref2.getInstance().getIntOrMinusOne("uncatch_crash_flag");
        if (intCache > 0) {
            intCache++;
        } else {
            intCache = 1;
        }
        CommonPref2.getInstance().setInt("uncatch_crash_flag", intCache);
    }


    public static boolean setResumed(boolean resumed) {
        CrashState.resumed = resumed;
        return resumed;
    }

    public static Activity setCurrentActivity(Activity activity) {
        CrashState.currentActivity = activity;
        return activity;
    }


    /**
     * Created and registered on the first event 1 only, so repeated startups do not register it
     * twice.
     */
    public static ShutdownReceiver shutdownReceiver;

    private static class ShutdownReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                MLog.info("ShutdownBroadcastReceiver", "Shut down this system, ShutdownBroadcastReceiver onReceive()");
                // Shutdown goes through event 5, which re-enables tracking like a handled crash
                // but adds to no crash counter.
                CrashState.dispatchEvent(5, null);
            }
        }
    }

    /**
     * Returns null when event 1 or 6 gets the wrong kind of argument, and true otherwise; unknown
     * codes do nothing and return true.
     */
    public static Object dispatchEvent(int eventType, Object arg) {
        if (eventType == 1) {
            if (!(arg instanceof Application)) {
                return null;
            }
            enabled = false;
            setCurrentActivity(null);
            setResumed(false);
            incrementUncaughtFlag();
            Application app = (Application) arg;
            // The Application must be a BaseApplication, or this cast throws ClassCastException.
            app.registerActivityLifecycleCallbacks(new ActivityTracker((BaseApplication) app));
            if (shutdownReceiver == null) {
                shutdownReceiver = new ShutdownReceiver();
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                app.registerReceiver(shutdownReceiver, intentFilter);
            }
            return true;
        }
        int intCache;
        if (eventType == 2) {
            if (tryReenable()) {
                // The crash is counted only when this call re-enabled tracking, so a second crash
                // event in the same run adds nothing.
                intCache = CommonPref2.getInstance().getIntOrMinusOne("java_catch_crash_flag");
                if (intCache > 0) {
                    intCache++;
                } else {
                    intCache = 1;
                }
                CommonPref2.getInstance().setInt("java_catch_crash_flag", intCache);
            }
            return true;
        } else if (eventType == 3) {
            if (tryReenable()) {
                intCache = CommonPref2.getInstance().getIntOrMinusOne("native_catch_crash_flag");
                if (intCache > 0) {
                    intCache++;
                } else {
                    intCache = 1;
                }
                CommonPref2.getInstance().setInt("native_catch_crash_flag", intCache);
            }
            return true;
        } else if (eventType == 4) {
            tryReenable();
            return true;
        } else if (eventType != 5) {
            if (eventType == 6) {
                if (!(arg instanceof StatsSink)) {
                    return null;
                }


                // Example: a stored 1 with a current activity set becomes 0, giving skey 0, while
                // a stored 2 becomes 1, giving skey 1. With no current activity and resumed true,
                // the stored count is kept.
                int uncatchFlag = CommonPref2.getInstance().getIntOrMinusOne("uncatch_crash_flag");
                if (uncatchFlag < 1) {
                    uncatchFlag = 0;
                } else if (getCurrentActivity() != null || !isResumed()) {
                    uncatchFlag--;
                }


                int nativeCrashFlag = CommonPref2.getInstance().getIntOrMinusOne("native_catch_crash_flag");

                if (nativeCrashFlag < 0) {
                    nativeCrashFlag = 0;
                }
                int javaCrashFlag = CommonPref2.getInstance().getIntOrMinusOne("java_catch_crash_flag");

                if (javaCrashFlag < 0) {
                    javaCrashFlag = 0;
                }
                HashMap<String, String> params = new HashMap<>();
                String skey = "0";
                if (uncatchFlag > 0) {
                    skey = "1";
                }
                params.put("skey", skey);
                params.put("mema", String.valueOf(uncatchFlag));
                params.put("vlen", String.valueOf(javaCrashFlag));
                params.put("mem", String.valueOf(nativeCrashFlag));
                // Counters are cleared after reading, so each report covers only what happened
                // since the last one. The uncatch count restarts at 1 when an activity is current,
                // else at 0.
                CommonPref2.getInstance().setInt("native_catch_crash_flag", 0);
                CommonPref2.getInstance().setInt("java_catch_crash_flag", 0);
                CommonPref2.getInstance().setInt("uncatch_crash_flag", getCurrentActivity() != null ? 1 : 0);

                ((StatsSink) arg).addStats(params);
                return true;
            } else {
                return true;
            }
        } else {
            tryReenable();
            return true;
        }
    }


}
