/*
 * RepoFactory for VideoRepository; create builds a new VideoRepositoryImpl on every call.
 */
package com.ai.fly.base.repository;

import com.ai.fly.repository.VideoRepositoryImpl;

import e.o.a.repository.RepoFactory;

public class VideoRepository_Factory implements RepoFactory<VideoRepository> {
    @Override
    public VideoRepository create() {
        return new VideoRepositoryImpl();
    }
}
