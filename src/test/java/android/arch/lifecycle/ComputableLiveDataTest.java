/*
 * Drives a ComputableLiveData whose compute counts its calls and records its thread, collecting
 * delivered values on the main looper. One test checks that the work leaves the main thread and
 * that invalidate brings a second value. The other checks that invalidating with no observer
 * computes nothing until an observer arrives.
 */
package android.arch.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** ComputableLiveData computes on the IO executor, posts to its LiveData on the main thread and recomputes when invalidated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComputableLiveDataTest {

    private final AtomicInteger computed = new AtomicInteger();
    /**
     * Volatile because the compute thread writes it and the test thread reads it.
     */
    private volatile Thread computeThread;
    private final List<Integer> seen = new ArrayList<>();

    private final ComputableLiveData<Integer> value = new ComputableLiveData<Integer>() {
        @Override
        public Integer compute() {
            computeThread = Thread.currentThread();
            return computed.incrementAndGet();
        }
    };

    private void awaitSeen(int count) throws InterruptedException {
        // Polls at most 200 times at 10 ms, about two seconds, idling the main looper so posted
        // values reach seen. On timeout it simply returns, and the assertion that follows fails.
        for (int i = 0; i < 200 && seen.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void computesOffMainThreadAndRecomputesWhenInvalidated() throws Exception {
        value.getLiveData().observeForever(seen::add);
        awaitSeen(1);
        assertNotEquals(Looper.getMainLooper().getThread(), computeThread);
        value.invalidate();
        awaitSeen(2);
        assertEquals("[1, 2]", seen.toString());
    }

    @Test
    public void invalidatingWhileUnobservedWaitsForAnObserver() throws Exception {
        value.invalidate();
        // Gives a background computation time to run, had one been started, before checking that
        // none was.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, computed.get());
        value.getLiveData().observeForever(seen::add);
        awaitSeen(1);
        assertEquals("[1]", seen.toString());
    }
}
