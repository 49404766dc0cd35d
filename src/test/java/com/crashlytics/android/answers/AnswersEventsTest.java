/*
 * Robolectric tests of the analytics pieces: sampling of lifecycle events by installation id,
 * rolling stored events over into capped gzip files on a timer, and retry delays that double with
 * each attempt.
 */
package com.crashlytics.android.answers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import io.fabric.sdk.android.services.common.Clock;
import io.fabric.sdk.android.services.concurrency.retry.DefaultRetryPolicy;
import io.fabric.sdk.android.services.concurrency.retry.ExponentialBackoff;
import io.fabric.sdk.android.services.concurrency.retry.RetryState;
import io.fabric.sdk.android.services.events.GzipEventStore;
import io.fabric.sdk.android.services.events.RollOverTask;
import io.fabric.sdk.android.services.settings.AnalyticsSettingsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library pieces: the app's start is not needed
public class AnswersEventsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a session event of the given type whose metadata carries the installation id and
     * device token, either of which may be null.
     */
    private static SessionEvent event(SessionEvent.Type type, String installationId, String deviceToken) {
        return new SessionEvent.Builder(type).build(new SessionEventMetadata(installationId, deviceToken));
    }

    @Test
    public void lifecycleEventsOfInstallationsOutsideTheSampleAreSkipped() {
        SampledLifecycleFilter filter = new SampledLifecycleFilter(2);
        // "a".hashCode() is 97, outside a 1-in-2 sample; "b" (98) is inside.
        assertTrue(filter.accept(event(SessionEvent.Type.START, "a", null)));
        // As the test name says, accept returning true marks an event to skip; here the START
        // event from the sampled-in "b" is kept.
        assertFalse(filter.accept(event(SessionEvent.Type.START, "b", null)));
        // A CUSTOM event is kept even for "a", and so is a PAUSE that carries a device token.
        assertFalse(filter.accept(event(SessionEvent.Type.CUSTOM, "a", null)));
        assertFalse(filter.accept(event(SessionEvent.Type.PAUSE, "a", "token")));
    }

    @Test
    public void eventsRollOverIntoGzipFilesAndTheOldestIsDroppedPastTheLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = folder.newFolder();
        // Rolled files are looked for in root/to_send.
        GzipEventStore store = new GzipEventStore(context, root, "session_analytics.tap", "to_send");
        final long[] now = {1000L};
        SessionEventTransform transform = new SessionEventTransform();
        SessionEventFileStrategy strategy = new SessionEventFileStrategy(context, transform, new Clock() {
            @Override
            public long getTime() {
                // Each read advances the time by 1000 before returning it, so reads give 2000,
                // 3000, 4000 and so on.
                return now[0] += 1000L;
            }
        }, store);
        // At most two rolled files are kept.
        strategy.setSettings(new AnalyticsSettingsData(120, 2));
        RollOverTask timer = new RollOverTask(context, strategy);
        timer.run();
        assertEquals(0, new File(root, "to_send").list().length);

        // Each run rolls the event stored before it over into a file of its own.
        for (SessionEvent.Type type : new SessionEvent.Type[]{SessionEvent.Type.START, SessionEvent.Type.RESUME, SessionEvent.Type.PAUSE}) {
            store.add(transform.serialize(event(type, "install-1", null)));
            timer.run();
        }

        String[] names = new File(root, "to_send").list();
        // Orders names by the text from the last '_' on, such as "_3000.tap" before "_4000.tap";
        // as a string compare this matches numeric order only while the times have the same number
        // of digits.
        Arrays.sort(names, (a, b) -> a.substring(a.lastIndexOf('_')).compareTo(b.substring(b.lastIndexOf('_'))));
        // Three files were rolled and two are kept, so the oldest is gone and the survivors end in
        // _3000 and _4000.
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("sa_[0-9a-f-]{36}_3000\\.tap"));
        assertTrue(names[1], names[1].endsWith("_4000.tap"));
        assertTrue(store.isEmpty());

        GZIPInputStream input = new GZIPInputStream(new FileInputStream(new File(root, "to_send/" + names[1])));
        byte[] bytes = new byte[4096];
        int length = 0;
        // read may return fewer bytes than asked, so the loop keeps filling the buffer until the
        // stream ends; at most 4096 bytes are read.
        for (int n; (n = input.read(bytes, length, bytes.length - length)) > 0; ) {
            length += n;
        }
        input.close();
        // Skips a 4-byte prefix in front of the event's text, the size of a QueueFile length
        // header.
        String rolled = new String(bytes, 4, length - 4, StandardCharsets.UTF_8);
        assertTrue(rolled, rolled.contains("\"installationId\":\"install-1\"") && rolled.contains("\"type\":\"PAUSE\""));
    }

    @Test
    public void retryDelaysGrowWithEachAttemptAndStartOverOnReset() {
        // Times are passed in nanoseconds, with second being 10^9. The assertions fit a wait of
        // 1000 ms times 2 to the number of attempts since the last reset, counted from the last
        // attempt.
        RetryTimer timer = new RetryTimer(new RetryState(new ExponentialBackoff(1000L, 2), new DefaultRetryPolicy()));
        long second = 1000000000L;
        assertTrue(timer.isReady(second));
        timer.recordAttempt(10 * second);
        // One attempt at 10 s means a 2 s wait: not ready at 11 s, ready at 12 s; a second attempt
        // at 12 s doubles the wait to 4 s.
        assertFalse(timer.isReady(11 * second));
        assertTrue(timer.isReady(12 * second));
        timer.recordAttempt(12 * second);
        assertFalse(timer.isReady(15 * second));
        assertTrue(timer.isReady(16 * second));
        timer.reset();
        // After reset the wait is back to 1 s counted from time 0, so the timer is ready at
        // exactly 1 s and not one nanosecond earlier.
        assertTrue(timer.isReady(second));
        assertFalse(timer.isReady(second - 1));
    }
}
