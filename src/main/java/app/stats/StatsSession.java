/*
 * A StatsListener holding an atomic reported flag that starts false, with a StatsSingleton as its
 * factory.
 */
package app.stats;

import app.cache2.Singleton;

import java.util.concurrent.atomic.AtomicBoolean;

public class StatsSession implements StatsListener {

    public static Singleton<StatsSession> singleton = new StatsSingleton();

    public AtomicBoolean reported = new AtomicBoolean(false);
}
