/*
 * A Singleton whose create() returns a new StatsSession.
 */
package app.stats;

import app.cache2.Singleton;

public final class StatsSingleton extends Singleton<StatsSession> {

    @Override
    public StatsSession create() {
        return new StatsSession();
    }
}
