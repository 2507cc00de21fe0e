/*
 * Builds, for each test, a WUP Retrofit client over a fresh local backend and calls the user and
 * moment services through it. The converter's fill handler names the tId field and returns one
 * shared UserId as its default, so writing the uid and token into that object after login changes
 * what later calls carry. One test logs in, renames the user, and checks that a login without an
 * id token is refused. The other test pages through the popular moment list until the server sends
 * its end marker.
 */
package com.ai.fly.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.UserBase;
import com.ai.fly.base.wup.VF.UserId;

import java.util.HashSet;
import java.util.Set;

import net.branoto.rpc.FieldFillHandler;
import net.branoto.rpc.WupConverterFactory;
import net.branoto.rpc.WupResponse;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import replacement.backend.BackendServer;
import retrofit2.RetrofitEx;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * WUP calls of the app's own service interfaces (UserService through its _Internal twin, MomentService_Internal)
 * with the app's converter, against the running replacement server, built as CommonRepositoryImpl builds its
 * WUP client.
 */
@RunWith(RobolectricTestRunner.class)
public class WupServiceCallTest {

    /**
     * Started before and stopped after each test.
     */
    private BackendServer server;
    private RetrofitEx wup;
    /**
     * The single UserId the fill handler hands out for tId. It is mutated in place after login, so
     * it must stay the same object.
     */
    private final UserId me = new UserId();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        wup = new RetrofitEx.Builder()
                .client(new OkHttpClient())
                .addConverterFactory(WupConverterFactory.create("vfui", new FieldFillHandler<UserId>() {
                    @Override
                    public String fieldName() {
                        return "tId";
                    }

                    @Override
                    public UserId createDefault() {
                        return me;
                    }
                }))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("vfly.backend")).build();
    }

    @After
    public void tearDown() {
        // Cleared so that no later test class sees a stopped server's URL.
        System.clearProperty("vfly.backend");
        server.stop();
    }

    /** Login opens a session whose token then changes the user's profile; a token-less login of a stranger fails. */
    @Test
    public void loginThenSetUserInfo() {
        UserService users = wup.create(UserService.class);
        LoginReq req = new LoginReq();
        // Method 2 with both an open id and an id token. The stranger below uses method 1 and
        // sends no token.
        req.iLoginMethod = 2;
        req.sOpenId = "google-mia";
        req.sIdToken = "id-token";
        WupResponse<LoginRsp> login = users.login(req).blockingFirst();
        assertEquals(0, login.returnCode);
        // The server is expected to map this open id to uid 10001 with nickname Mia.
        assertEquals(10001L, login.body.tProfile.tBase.lUid);
        assertEquals("Mia", login.body.tProfile.tBase.sNickname);
        assertFalse(login.body.sToken.isEmpty());

        // Mutating the shared UserId, rather than replacing it, is what makes the converter's
        // default carry these credentials on the next call.
        me.lUid = login.body.tProfile.tBase.lUid;
        me.sToken = login.body.sToken;
        SetUserInfoReq set = new SetUserInfoReq();
        set.tBase = new UserBase();
        set.tBase.sNickname = "Mia B";
        // Only sNickname is set in tBase, and it is sent with eMod 1.
        set.eMod = 1;
        // setUserInfo yields the response body directly, while login yields a WupResponse that
        // carries a return code.
        SetUserInfoRsp changed = users.setUserInfo(set).blockingFirst();
        assertEquals("Mia B", changed.tBase.sNickname);

        LoginReq stranger = new LoginReq();
        stranger.iLoginMethod = 1;
        stranger.sOpenId = "fb-leo";
        WupResponse<LoginRsp> refused = users.login(stranger).blockingFirst();
        // A refused login comes back as a value with return code -1 and a message in its body, not
        // as an error.
        assertEquals(-1, refused.returnCode);
        assertEquals("Check token failed", refused.body.sMsg);
    }

    /** The popular list pages with lNextId until the server answers -1, and no moment comes twice. */
    @Test
    public void popularMomentsPage() {
        MomentService_Internal moments = wup.create(MomentService_Internal.class);
        Set<Long> seen = new HashSet<>();
        long next = 0;
        int pages = 0;
        // Stops when the server answers with a negative next id, or after 20 pages as a guard
        // against a list that never ends.
        while (next >= 0 && pages < 20) {
            MomentListReq req = new MomentListReq();
            req.iType = 2;
            // The first page asks for id 0; each later page sends back the previous page's
            // lNextId.
            req.lNextId = next;
            MomentListRsp page = moments.getMomentList(req).blockingGet();
            for (int i = 0; i < page.vMomWrap.size(); i++) {
                // Set.add returns false for a repeat, so a moment id already seen on an earlier
                // page fails here.
                assertTrue(seen.add(page.vMomWrap.get(i).lMomId));
            }
            next = page.lNextId;
            pages++;
        }
        // Fails if the 20-page guard, rather than the server's -1, ended the loop.
        assertEquals(-1L, next);
        assertFalse(seen.isEmpty());
    }
}
