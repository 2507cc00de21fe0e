/*
 * RepoFactory for FeedbackRepository; each create call returns a new FeedbackRepositoryImpl.
 */
package com.ai.fly.base.repository;

import app.repository.FeedbackRepositoryImpl;
import e.o.a.repository.RepoFactory;

public class FeedbackRepository_Factory implements RepoFactory<FeedbackRepository> {

    @Override
    public FeedbackRepository create() {
        return new FeedbackRepositoryImpl();
    }

}
