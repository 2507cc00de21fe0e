package app.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

  /** A bus target; its binder takes Strings on the main looper and Integers at once. */
  public static class Receiver {
    final List<Object> received = new ArrayList<>();
    final List<Thread> threads = new ArrayList<>();

    void onEvent(Object event) {
      received.add(event);
      threads.add(Thread.currentThread());
    }
  }

  /** No binder of its own: it is bound through Receiver's. */
  public static class SubReceiver extends Receiver {}

  public static class Receiver$$SlyBinder implements MessageDispatcher.MessageBinder {
    final WeakReference<Receiver> target;

    public Receiver$$SlyBinder(Receiver target, MessageDispatcher messageDispatcher) {
      this.target = new WeakReference<>(target);
    }

    @Override
    public void handlerMessage(Message message) {
      Receiver receiver = target.get();
      if (receiver != null) {
        receiver.onEvent(message.obj);
      }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
      ArrayList<MessageDispatcher.MessageInfo> infos = new ArrayList<>();
      infos.add(new MessageDispatcher.MessageInfo(String.class, true, false, 0L));
      infos.add(new MessageDispatcher.MessageInfo(Integer.class, false, true, 0L));
      return infos;
    }
  }

  /** A registered target gets posted events on the main looper; after unregister it gets none. */
  @Test
  public void registeredTargetGetsPostsOnMainLooperUntilUnregistered() throws Exception {
    Receiver receiver = new Receiver();
    MessageDispatcher.dispatcher.register(receiver);

    Thread poster = new Thread(() -> EventBus.INSTANCE.post("hello"));
    poster.start();
    poster.join();
    assertEquals(0, receiver.received.size());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.<Object>asList("hello"), receiver.received);
    assertEquals(Looper.getMainLooper().getThread(), receiver.threads.get(0));

    // A sync type arrives before post returns; a type the binder doesn't list never arrives.
    MessageDispatcher.dispatcher.post(42);
    MessageDispatcher.dispatcher.post(1.5);
    assertEquals(Arrays.<Object>asList("hello", 42), receiver.received);

    MessageDispatcher.dispatcher.unregister(receiver);
    MessageDispatcher.dispatcher.post("after");
    MessageDispatcher.dispatcher.post(7);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.<Object>asList("hello", 42), receiver.received);
  }

  /** A subclass is bound through its superclass's binder, and registering twice binds once. */
  @Test
  public void subclassBoundThroughSuperclassBinderOnce() {
    SubReceiver receiver = new SubReceiver();
    EventBus.INSTANCE.register(receiver);
    EventBus.INSTANCE.register(receiver);

    EventBus.INSTANCE.post("once");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.<Object>asList("once"), receiver.received);

    EventBus.INSTANCE.unregister(receiver);
  }
}
