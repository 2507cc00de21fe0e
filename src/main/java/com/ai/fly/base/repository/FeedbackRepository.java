package com.ai.fly.base.repository;

import c.b.G;
import c.b.H;

import com.ai.fly.base.bean.FeedbackResult;

import e.o.a.repository.Repo;

import g.b.A;

public interface FeedbackRepository extends Repo {
    A<FeedbackResult> feedback(int type, @G String desc, int sceneId, @H String attachUrls,
                               @H String appName, @H String attachContacts);
}
