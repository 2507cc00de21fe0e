/*
 * Supplies the current user's UserId for the WUP converter, reading it from UserRepository through
 * RepositoryManager each time createStruct is called.
 */
package app.repository;

import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.base.wup.VF.UserId;

import app.cache.JceTemplate;
import e.o.a.repository.RepositoryManager;

/**
 * Provides the current user's id.
 */
public class UserIdProvider extends JceTemplate<UserId> {

    public final CommonRepositoryImpl owner;

    public UserIdProvider(CommonRepositoryImpl owner) {
        this.owner = owner;
    }

    @Override
    public UserId createStruct() {
        UserRepository userRepo = RepositoryManager.getRepository(UserRepository.class);
        return userRepo.getUserId();
    }
}
