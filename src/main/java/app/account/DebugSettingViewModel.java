/*
 * Stores and reads a debug device quality value through CommonRepository; the write is enqueued as
 * a call with no result handler, while the read returns synchronously.
 */
package app.account;

import com.ai.fly.base.repository.CommonRepository;

import e.o.a.repository.RepositoryManager;
import e.o.a.viewmodel.CallViewModel;

public class DebugSettingViewModel extends CallViewModel {

    public void setDebugQuality(String quality) {
        enqueue(getRepository(CommonRepository.class)
                .setDebugDeviceQuality(quality), null);
    }

    public String getDebugQuality() {
        return RepositoryManager
                .getRepository(CommonRepository.class)
                .getDebugDeviceQuality();
    }
}
