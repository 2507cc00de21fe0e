/*
 * RepoFactory for CommonRepository; create builds a new CommonRepositoryImpl on every call.
 */
package com.ai.fly.base.repository;

import app.repository.CommonRepositoryImpl;
import e.o.a.repository.RepoFactory;

public class CommonRepository_Factory implements RepoFactory<CommonRepository> {

    @Override
    public CommonRepository create() {
        return new CommonRepositoryImpl();
    }

}
