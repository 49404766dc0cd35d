/*
 * Runs parts of the Fabric library under Robolectric. The tests cover kit start order set by
 * DependsOn, each kit's own files folder, lifecycle events reaching a listener until it is
 * removed, DefaultLogger dropping debug lines, MemoryCachedFetcher loading only once, and
 * ElapsedTimer logging only once. The three kits share the static started list and the allStarted
 * latch. Each kit's doInBackground adds its identifier to the list and counts the latch down. So
 * the test must clear the list and make a new latch before Fabric.with starts the kits.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import io.fabric.sdk.android.services.cache.Loader;
import io.fabric.sdk.android.services.cache.MemoryCachedFetcher;
import io.fabric.sdk.android.services.common.ElapsedTimer;
import io.fabric.sdk.android.services.concurrency.DependsOn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library pieces: the app's start is not needed
public class FabricKitsTest {
    /**
     * The list is synchronized because each kit runs doInBackground on its own background thread,
     * and they may add to it at the same time.
     */
    static final List<String> started = Collections.synchronizedList(new ArrayList<String>());
    /**
     * It is made new for each test with a count of three, one per kit. The test thread waits on it
     * before it reads started.
     */
    static CountDownLatch allStarted;

    abstract static class RecordingKit extends Kit<Void> {
        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        protected Void doInBackground() {
            try {
                // Only base sleeps, for 150 ms. If the kits that depend on it did not wait for it,
                // middle and top would finish first and break the expected order.
                Thread.sleep(getIdentifier().equals("base") ? 150 : 0);
            } catch (InterruptedException e) {
                // The interrupt is thrown again so that the kit cannot go on to record a start it
                // never made.
                throw new IllegalStateException(e);
            }
            started.add(getIdentifier());
            allStarted.countDown();
            return null;
        }
    }

    static class BaseKit extends RecordingKit {
        @Override
        public String getIdentifier() {
            return "base";
        }
    }

    /**
     * This gives the chain base, then middle, then top, with TopKit depending on MiddleKit.
     */
    @DependsOn(BaseKit.class)
    static class MiddleKit extends RecordingKit {
        @Override
        public String getIdentifier() {
            return "middle";
        }
    }

    @DependsOn(MiddleKit.class)
    static class TopKit extends RecordingKit {
        @Override
        public String getIdentifier() {
            return "top";
        }
    }

    @Test
    public void kitsStartAfterTheKitsTheyDependOn() throws InterruptedException {
        started.clear();
        allStarted = new CountDownLatch(3);
        BaseKit base = new BaseKit();
        MiddleKit middle = new MiddleKit();
        // The kits are passed in reverse order, so base, middle, top can only come from DependsOn
        // and not from the order of the arguments.
        Fabric.with(RuntimeEnvironment.getApplication(), new TopKit(), middle, base);
        // The five-second bound makes a stalled kit fail the test instead of hanging it.
        assertTrue(allStarted.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("base", "middle", "top"), started);
        // Kits of one version still keep their files apart.
        assertNotEquals(base.getContext().getFilesDir(), middle.getContext().getFilesDir());
        // The folder name ends with the kit's identifier, so base gets .Fabric/base.
        assertTrue(base.getContext().getFilesDir().getPath().endsWith(".Fabric/base"));
    }

    @Test
    public void activityLifecycleEventsReachRegisteredListenersUntilUnregistered() {
        final List<String> events = new ArrayList<>();
        ActivityLifecycleManager manager = new ActivityLifecycleManager(RuntimeEnvironment.getApplication());
        manager.registerListener(new ActivityLifecycleManager.LifecycleListener() {
            @Override
            public void onActivityCreated2(Activity activity, Bundle bundle) {
                events.add("created");
            }

            @Override
            public void onActivityResumed2(Activity activity) {
                events.add("resumed");
            }

            @Override
            public void onActivityPaused2(Activity activity) {
                events.add("paused");
            }
        });
        // setup() takes the activity through create, start and resume, so the listener records
        // created and resumed, and pause() then adds paused.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause();
        // After this, the resume must add nothing, so the list stays at the three events recorded
        // earlier.
        manager.unregisterListeners();
        controller.resume();
        assertEquals(Arrays.asList("created", "resumed", "paused"), events);
    }

    @Test
    public void loggerFiltersByLevelCacheLoadsOnceAndTimerLogsOnce() {
        // The test expects the debug line to be dropped and the info and error lines kept: two
        // entries, with the info one first.
        Logger logger = new DefaultLogger();
        logger.d("Kits", "hidden");
        logger.i("Kits", "shown");
        logger.e("Kits", "failed", new IllegalStateException());
        assertEquals(2, ShadowLog.getLogsForTag("Kits").size());
        assertEquals("shown", ShadowLog.getLogsForTag("Kits").get(0).msg);

        // The count is kept in a one-item array so the anonymous loader can change it.
        final int[] loads = {0};
        MemoryCachedFetcher<String> fetcher = new MemoryCachedFetcher<>();
        Loader<String> loader = new Loader<String>() {
            @Override
            public String load(Context context) {
                return "value " + ++loads[0];
            }
        };
        assertEquals("value 1", fetcher.get(RuntimeEnvironment.getApplication(), loader));
        // The second get still gives "value 1". Calling the loader again would have given "value
        // 2".
        assertEquals("value 1", fetcher.get(RuntimeEnvironment.getApplication(), loader));

        // This makes every level of the Timer tag loggable, so the timer's line is not filtered
        // out.
        ShadowLog.setLoggable("Timer", Log.VERBOSE);
        ElapsedTimer timer = new ElapsedTimer("load", "Timer");
        timer.start();
        // The clock moves forward exactly 250 ms, so the logged time is fixed at "load: 250ms".
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        timer.stop();
        // The second stop must not log again, and the size check of 1 depends on that.
        timer.stop();
        assertEquals(1, ShadowLog.getLogsForTag("Timer").size());
        assertEquals("load: 250ms", ShadowLog.getLogsForTag("Timer").get(0).msg);
    }
}
