/*
 * Contract for uploading a local file by path, with or without progress, emitting UploadResult
 * values.
 */
package com.ai.fly.base.repository;

import com.ai.fly.base.bean.UploadResult;

import e.o.a.repository.Repo;

import io.reactivex.Observable;

public interface OssRepository extends Repo {
    Observable<UploadResult> uploadFile(String path);

    Observable<UploadResult> uploadFileWithProgress(String path);
}
