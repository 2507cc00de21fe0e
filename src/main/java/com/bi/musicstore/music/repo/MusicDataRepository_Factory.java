/*
 * Supplies the repository registry with a new MusicDataRepositoryImpl on each create call.
 */
package com.bi.musicstore.music.repo;

import e.o.a.repository.RepoFactory;

public class MusicDataRepository_Factory implements RepoFactory<MusicDataRepository> {

    @Override
    public MusicDataRepository create() {
        return new MusicDataRepositoryImpl();
    }
}
