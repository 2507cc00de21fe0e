package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ai.fly.base.bean.BasicRestResponse;
import com.ai.fly.base.wup.VF.LogoutRsp;

import e.o.a.repository.CacheEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The repositories' caches: JSON entries keep the last good REST answer (a negative code is not
 * written over it); WUP structs come back from their JCE bytes; a JSON key never saved reads as null.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jsonCacheKeepsTheLastGoodAnswer() {
        CacheEntry<BasicRestResponse> cache = new CacheFactory(context).createCache(BasicRestResponse.class, "banner");
        BasicRestResponse good = new BasicRestResponse();
        good.code = 0;
        good.msg = "ok";
        cache.save(good);
        BasicRestResponse failed = new BasicRestResponse();
        failed.code = -1;
        failed.msg = "server error";
        cache.save(failed);
        assertEquals("ok", cache.load().msg);
        assertNull(new CacheFactory(context).createCache(BasicRestResponse.class, "never").load());
    }

    @Test
    public void jceCacheReadsTheStructBack() {
        CacheEntry<LogoutRsp> cache = new JceCacheFactory(context).createCache(LogoutRsp.class, "logout");
        cache.save(new LogoutRsp("bye"));
        assertEquals("bye", new JceCacheFactory(context).createCache(LogoutRsp.class, "logout").load().sMsg);
    }
}
