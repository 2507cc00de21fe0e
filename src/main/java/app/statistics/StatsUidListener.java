/*
 * Answers the Hiido SDK's uid query with LoginHelper.getUid(), read fresh on each call.
 */
package app.statistics;

import app.login2.LoginHelper;

import com.yy.hiidostatis.api.OnStatisListener;

public final class StatsUidListener implements OnStatisListener {


    @Override
    public long getCurrentUid() {
        return LoginHelper.getUid();
    }


}
