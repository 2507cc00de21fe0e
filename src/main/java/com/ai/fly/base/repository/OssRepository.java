package com.ai.fly.base.repository;

import com.ai.fly.base.bean.UploadResult;

import e.o.a.repository.Repo;

import g.b.A;

public interface OssRepository extends Repo {
    A<UploadResult> uploadFile(String path);

    /**
     * Takes the same local path as uploadFile and emits the same UploadResult type.
     */
    A<UploadResult> uploadFileWithProgress(String path);
}
