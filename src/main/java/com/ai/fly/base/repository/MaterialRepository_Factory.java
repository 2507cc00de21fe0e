/*
 * RepoFactory for MaterialRepository; create returns a new MaterialRepositoryImpl each time.
 */
package com.ai.fly.base.repository;

import app.repository.MaterialRepositoryImpl;
import e.o.a.repository.RepoFactory;

public class MaterialRepository_Factory implements RepoFactory<MaterialRepository> {

    @Override
    public MaterialRepository create() {
        return new MaterialRepositoryImpl();
    }

}
