/*
 * Contract for submitting feedback. One call takes a type, a required description, a scene id and
 * optional attachments, app name and contacts, and emits a FeedbackResult.
 */
package com.ai.fly.base.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.base.bean.FeedbackResult;

import e.o.a.repository.Repo;

import io.reactivex.Observable;

public interface FeedbackRepository extends Repo {
    Observable<FeedbackResult> feedback(int type, @NonNull String desc, int sceneId, @Nullable String attachUrls,
                               @Nullable String appName, @Nullable String attachContacts);
}
