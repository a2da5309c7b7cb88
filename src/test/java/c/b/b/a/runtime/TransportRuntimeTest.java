/*
 * Exercises TransportRuntime's process-wide instance and the send path of a component built with
 * TransportComponent.builder. After each test, the static instance field is read and cleared by
 * reflection, and any component it held is closed, so every test starts uninitialized. newFactory
 * is checked to carry a destination's name, extras and encodings into a TransportFactoryImpl.
 * Sends go through a helper that waits on a latch for the callback and returns the exception it
 * was given, null on success.
 */
package c.b.b.a.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportRuntimeTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final c.b.b.a.Encoding json = c.b.b.a.Encoding.of("json");

  @After
  public void forgetInstance() throws Exception {
    // The field holds a TransportComponentBase rather than the runtime. It is closed before being
    // set to null, because clearing the field alone would leave it open.
    Field field = TransportRuntime.class.getDeclaredField("instance");
    field.setAccessible(true);
    TransportComponentBase component = (TransportComponentBase) field.get(null);
    if (component != null) component.close();
    field.set(null, null);
  }

  @Test
  public void initializeKeepsOneRuntime() {
    TransportRuntime.initialize(context);
    TransportRuntime runtime = TransportRuntime.getInstance();
    // A second initialize must not replace the instance stored by the first.
    TransportRuntime.initialize(context);
    assertSame(runtime, TransportRuntime.getInstance());
    assertSame(runtime, TransportRuntime.getInstance());
  }

  @Test
  public void getInstanceBeforeInitializeThrows() {
    // The message text is checked as well as the exception type.
    IllegalStateException e = assertThrows(IllegalStateException.class, TransportRuntime::getInstance);
    assertEquals("Not initialized!", e.getMessage());
  }

  @Test
  public void newFactoryTakesTheDestinationsEncodingsElseProto() {
    TransportRuntime.initialize(context);
    TransportRuntime runtime = TransportRuntime.getInstance();
    byte[] extras = {1, 2};
    // A mutable HashSet is passed in, so the UnsupportedOperationException below comes from the
    // factory's set, not from the input.
    Set<c.b.b.a.Encoding> own = new HashSet<>(Collections.singleton(json));
    EncodedDestination encoded = new EncodedDestination() {
      public Set<c.b.b.a.Encoding> getSupportedEncodings() { return own; }
      public String getName() { return "encoded"; }
      public byte[] getExtras() { return extras; }
    };
    Destination plain = new Destination() {
      public String getName() { return "plain"; }
      public byte[] getExtras() { return null; }
    };

    TransportFactoryImpl factory = (TransportFactoryImpl) runtime.newFactory(encoded);
    assertEquals(own, factory.encodings);
    assertThrows(UnsupportedOperationException.class, () -> factory.encodings.add(json));
    // The expected context takes its backend name from getName and its extras from getExtras.
    assertEquals(TransportContext.builder().setBackendName("encoded").setExtras(extras).build(),
        factory.context);
    assertSame(runtime, factory.runtime);

    TransportFactoryImpl plainFactory = (TransportFactoryImpl) runtime.newFactory(plain);
    // A plain Destination declares no encodings, so its factory falls back to the single proto
    // encoding.
    assertEquals(Collections.singleton(c.b.b.a.Encoding.of("proto")), plainFactory.encodings);
    assertEquals("plain", plainFactory.context.name);
  }

  @Test
  public void handedEventReachesTheStoreWithBothTimestamps() throws Exception {
    TransportComponentBase component = TransportComponent.builder().setContext(context).build();
    TransportContext destination = TransportContext.builder().setBackendName("backend").build();
    byte[] payload = {7, 8, 9};
    long before = System.currentTimeMillis();
    // A null result means the callback was told of no error.
    assertNull(send(component,
        new SendRequest(destination, new c.b.b.a.Event(42, 2), "log", json, payload)));
    long after = System.currentTimeMillis();

    // The event was sent with priority 2, so nothing sits under the bare context. Loading with
    // withPriority(2) finds it.
    assertTrue(component.getEventStore().loadBatch(destination).isEmpty());
    EventInternal stored = component.getEventStore().loadBatch(destination.withPriority(2)).get(0);
    // Robolectric's uptime clock does not move on its own, so the stored uptime equals the current
    // reading exactly. The wall time can only be bracketed by before and after.
    assertEquals(SystemClock.uptimeMillis(), stored.uptimeMillis);
    assertTrue(stored.wallMillis >= before && stored.wallMillis <= after);
    assertEquals("log", stored.transportName);
    assertEquals(Integer.valueOf(42), stored.code);
    assertEquals(json, stored.payload.encoding);
    assertArrayEquals(payload, stored.payload.bytes);
    component.close();
  }

  @Test
  public void closingTheComponentClosesTheWorkScheduler() throws Exception {
    TransportComponentBase component = TransportComponent.builder().setContext(context).build();
    // getRuntime is called so the runtime exists before the component is closed. A send afterwards
    // must report IllegalStateException through its callback.
    component.getRuntime();
    component.close();
    Exception error = send(component,
        new SendRequest(TransportContext.builder().setBackendName("backend").build(),
            new c.b.b.a.Event(null, 0), "log", json, new byte[0]));
    assertTrue(error instanceof IllegalStateException);
  }

  /** Hands the request to the component's runtime and returns what its callback was told. */
  private static Exception send(TransportComponentBase component, SendRequest request)
      throws InterruptedException {
    // The latch lets the test thread wait for a callback that may come on another thread. The
    // five-second bound turns a callback that never arrives into a failed assertion instead of a
    // hang.
    CountDownLatch done = new CountDownLatch(1);
    AtomicReference<Exception> error = new AtomicReference<>();
    component.getRuntime().send(request, e -> {
      error.set(e);
      done.countDown();
    });
    assertTrue(done.await(5, TimeUnit.SECONDS));
    return error.get();
  }
}
