/*
 * RepoFactory for UserRepository; create returns a new UserRepositoryImpl per call.
 */
package com.ai.fly.base.repository;

import app.repository.UserRepositoryImpl;
import e.o.a.repository.RepoFactory;

public class UserRepository_Factory implements RepoFactory<UserRepository> {

    @Override
    public UserRepository create() {
        return new UserRepositoryImpl();
    }

}
