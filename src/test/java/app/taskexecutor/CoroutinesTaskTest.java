/*
 * Checks that CoroutinesTask posts its outcome to the main looper. A returned value reaches
 * onResponse and a thrown exception reaches onError, and neither callback runs until the main
 * looper is idled.
 */
package app.taskexecutor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutinesTaskTest {

  /** The result goes to onResponse and a thrown exception to onError, both on the main looper. */
  @Test
  public void resultToOnResponseAndExceptionToOnErrorOnMainLooper() {
    List<Object> responses = new ArrayList<>();
    List<Throwable> errors = new ArrayList<>();
    List<Thread> threads = new ArrayList<>();

    // The callbacks are Kotlin functions, so each lambda returns Unit.INSTANCE.
    new CoroutinesTask<>(scope -> "done")
        .onResponse(result -> { responses.add(result); threads.add(Thread.currentThread()); return Unit.INSTANCE; })
        .onError(error -> { errors.add(error); return Unit.INSTANCE; })
        .run();
    IllegalStateException failure = new IllegalStateException("boom");
    new CoroutinesTask<>(scope -> { throw failure; })
        .onResponse(result -> { responses.add(result); return Unit.INSTANCE; })
        .onError(error -> { errors.add(error); threads.add(Thread.currentThread()); return Unit.INSTANCE; })
        .run();

    // run() delivers nothing by itself; both outcomes wait for the main looper.
    assertEquals(0, responses.size() + errors.size());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, responses.size());
    assertEquals("done", responses.get(0));
    assertEquals(1, errors.size());
    // The thrown exception arrives as the same instance, not wrapped.
    assertEquals(failure, errors.get(0));
    // threads holds the response callback's thread first and the error callback's thread second.
    assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
  }
}
