/*
 * Submits user feedback through FeedbackRepository and publishes the returned result on
 * resultLiveData for the screen to observe.
 */
package app.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.bean.FeedbackResult;
import com.ai.fly.base.repository.FeedbackRepository;

import e.o.a.viewmodel.CallViewModel;

public class FeedbackViewModel extends CallViewModel {

    /**
     * Fetched once in the constructor and reused for every submission.
     */
    public FeedbackRepository feedbackRepository;

    public final MutableLiveData<FeedbackResult> resultLiveData = new MutableLiveData<>();

    public FeedbackViewModel() {
        this.feedbackRepository =
                getRepository(FeedbackRepository.class);
    }

    public void submitFeedback(int type, @NonNull String desc, int problem,
                               @Nullable String images, @Nullable String contacts,
                               @Nullable String channel) {
        enqueue(feedbackRepository.feedback(type, desc, problem, images, contacts, channel),
                result -> {
                    // A result with no value is dropped, so observers are not notified for it;
                    // setValue must run on the main thread.
                    if (result.value != null) {
                        resultLiveData.setValue(result.value);
                    }
                });
    }

}
