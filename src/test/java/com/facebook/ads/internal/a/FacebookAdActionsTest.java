/*
 * Builds g and h from this package directly, each with a URI, a token, extra data and a recording
 * c, then checks what each returns from a() and does on b(). The c double appends every call to
 * logged as token, data, type and priority, so the order of entries follows the order of the
 * calls.
 */
package com.facebook.ads.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.internal.m.c;
import com.facebook.ads.internal.m.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library pieces: the app's start is not needed
public class FacebookAdActionsTest {
    private final List<String> logged = new ArrayList<>();
    private final c eventLogger = new c() {
        @Override
        public void a(String token, Map<String, String> data, String type, e priority) {
            logged.add(token + " " + data + " " + type + " " + priority);
        }
    };

    @Test
    public void openLinkActionOpensTheLinkParameter() {
        Application app = RuntimeEnvironment.getApplication();
        // The link parameter is percent-encoded in the URI, and the opened intent must carry it
        // decoded.
        g action = new g(app, eventLogger, "token-1", Uri.parse("fbad://open?link=https%3A%2F%2Fexample.com%2Fpage"), Collections.<String, String>emptyMap());
        assertEquals(com.facebook.ads.internal.j.a.a_2.OPEN_LINK, action.a());
        action.b();
        // The intent is started from the application, so it is read back from the application's
        // shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/page", opened.getDataString());
    }

    @Test
    public void logEventActionLogsItsTypeAtThePriorityGivenOrImmediate() {
        Map<String, String> data = Collections.singletonMap("k", "v");
        h action = new h(RuntimeEnvironment.getApplication(), eventLogger, "token-2", Uri.parse("fbad://log?type=impression&priority=1"), data);
        assertNull(action.a());
        action.b();
        new h(RuntimeEnvironment.getApplication(), eventLogger, "token-2", Uri.parse("fbad://log?type=click&priority=9"), data).b();
        // The impression with priority=1 is logged as DEFERRED, and the click with priority=9 as
        // IMMEDIATE.
        assertEquals("token-2 {k=v} impression DEFERRED", logged.get(0));
        assertEquals("token-2 {k=v} click IMMEDIATE", logged.get(1));
    }
}
