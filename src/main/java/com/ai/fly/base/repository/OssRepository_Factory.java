/*
 * RepoFactory for OssRepository; each create call builds a new OssRepositoryImpl.
 */
package com.ai.fly.base.repository;

import com.ai.fly.repository.OssRepositoryImpl;

import e.o.a.repository.RepoFactory;

public class OssRepository_Factory implements RepoFactory<OssRepository> {

    @Override
    public OssRepository create() {
        return new OssRepositoryImpl();
    }

}
