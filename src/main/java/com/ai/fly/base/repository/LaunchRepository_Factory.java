/*
 * RepoFactory for LaunchRepository; every create call constructs a fresh LaunchRepositoryImpl.
 */
package com.ai.fly.base.repository;

import com.ai.fly.repository.LaunchRepositoryImpl;

import e.o.a.repository.RepoFactory;

public class LaunchRepository_Factory implements RepoFactory<LaunchRepository> {

    @Override
    public LaunchRepository create() {
        return new LaunchRepositoryImpl();
    }

}
