/*
 * Creates the MainRepository as a new MainRepositoryImpl each time create is called.
 */
package com.ai.fly.biz.main.repository;

import app.main.deeplink.MainRepositoryImpl;
import e.o.a.repository.RepoFactory;

public class MainRepository_Factory implements RepoFactory<MainRepository> {
    @Override
    public MainRepository create() {
        return new MainRepositoryImpl();
    }
}
