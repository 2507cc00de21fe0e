/*
 * Contract for launch: doLaunch emits a LaunchRsp for a country, and pushBind takes a push token
 * and channel number.
 */
package com.ai.fly.base.repository;

import com.ai.fly.base.wup.VF.LaunchRsp;

import e.o.a.repository.Repo;

import io.reactivex.Observable;

public interface LaunchRepository extends Repo {
    Observable<LaunchRsp> doLaunch(String country);

    void pushBind(String pushToken, int pushChannel);
}
