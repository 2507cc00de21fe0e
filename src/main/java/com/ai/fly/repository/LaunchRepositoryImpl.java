/*
 * Repository for the app launch call and push-token binding, both sent as WUP calls through
 * Retrofit services that the constructor creates from the WUP Retrofit instance. doLaunch builds a
 * LaunchReq and returns the call's Observable unsubscribed, so the caller chooses threading and
 * error handling. pushBind subscribes by itself on the io scheduler and drops both the result and
 * any error. UserIdProvider builds the user identity that is attached to calls on the commui
 * servant.
 */
package com.ai.fly.repository;

import com.ai.fly.base.repository.LaunchRepository;
import com.ai.fly.base.repository.ServiceType;
import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.ai.fly.base.wup.ZCOMM.PushBindReq;
import com.bi.musicstore.music.ZCOMM.UserId;

import app.cache.JceTemplate;
import app.cache.RepositoryAccess;
import e.o.a.repository.Repository;
import e.o.a.repository.RepositoryManager;
import net.branoto.rpc.FuncName;
import net.branoto.rpc.Handler2;
import net.branoto.rpc.ServantName;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Service;

@Repository
public class LaunchRepositoryImpl extends RepositoryAccess implements LaunchRepository {

    public CommonWupService commonWupService;
    public VflyWupService vflyWupService;

    public LaunchRepositoryImpl() {
        // Both services come from the same WUP Retrofit instance; each interface carries its own
        // ServantName.
        commonWupService = getRetrofit(ServiceType.WUP).create(CommonWupService.class);
        vflyWupService = getRetrofit(ServiceType.WUP).create(VflyWupService.class);
    }

    @Override
    public Observable<LaunchRsp> doLaunch(String sIMSI) {
        LaunchReq req = new LaunchReq();
        req.sIMSI = sIMSI;
        // Nothing is sent until the caller subscribes to the returned Observable.
        return vflyWupService.doLaunch(req);
    }

    @Override
    public void pushBind(String sDeviceToken, int iPlatform) {
        PushBindReq req = new PushBindReq();
        req.sDeviceToken = sDeviceToken;
        req.iPlatform = iPlatform;
        // Fire and forget: result and errors are ignored
        commonWupService.pushBind(req)
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {

                }, throwable -> {

                });
    }

    @ServantName("commui")
    @Handler2(UserIdProvider.class)
    @Service
    private interface CommonWupService {
        @FuncName("pushBind")
        Observable<Integer> pushBind(PushBindReq req);
    }

    @ServantName("vfui")
    @Service
    private interface VflyWupService {
        @FuncName("doLaunch")
        Observable<LaunchRsp> doLaunch(LaunchReq req);
    }

    /**
     * Builds the UserId struct for any call whose Handler2 names this class. iAppId is always 12.
     * The uid, guid, UA and country are filled only when a UserRepository is registered; otherwise
     * they keep their defaults.
     */
    public static class UserIdProvider extends JceTemplate<UserId> {
        @Override
        public UserId createStruct() {
            UserRepository userRepository = RepositoryManager.getRepository(UserRepository.class);
            UserId userId = new UserId();
            userId.iAppId = 12;
            if (userRepository != null) {
                userId.lUid = userRepository.getUid();
                userId.sGuid = userRepository.getGuid();
                userId.sVersion = userRepository.getUA();
                userId.sCountry = userRepository.getCountry();
            }
            return userId;
        }
    }
}
