/*
 * Tests where the splash screen routes, with a local HTTP server supplying the link server's
 * answer. route builds SplashActivity, then sleeps and idles the main looper in 10 ms steps until
 * the splash finishes, and returns the activity it started. routeWithAnswer serves a fixed answer
 * on the port of the hovamhzira string and always stops the server afterwards. The tests check
 * three routes: a plain link opens as ACTION_VIEW after requests to /link and the poshmor path; a
 * later maiesh answer opens PlayActivity after /link alone; and no server also opens PlayActivity.
 */
package com.belmenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belmenex.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;

import linkserver.LinkServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();

    /** Starts the launcher as the app does, waits until the splash routes, and returns what it opened. */
    public static Intent route() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Sleeping gives the splash's work time off the main thread while idle runs whatever it
        // posts back; the 500 × 10 ms cap allows about five seconds before the assertion fails.
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private Intent routeWithAnswer(String answer) throws Exception {
        int port = URI.create(app.getString(R.string.hovamhzira)).getPort();
        HttpServer server = LinkServer.serve(port, answer, new PrintStream(requests, true));
        try {
            return route();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void linkOpensAndOnlyTheFirstRunAsksPoshmor() throws Exception {
        Intent link = routeWithAnswer("https://example.org/offer");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/offer", link.getDataString());
        String first = URI.create(app.getString(R.string.poshmor)).getPath();
        assertEquals("request /link\nrequest " + first + "\n", requests.toString());

        requests.reset();
        Intent menu = routeWithAnswer("answer " + app.getString(R.string.maiesh));
        assertEquals(PlayActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("request /link\n", requests.toString());
    }

    @Test
    public void withoutServerTheMenuOpens() throws Exception {
        assertEquals(PlayActivity.class.getName(), route().getComponent().getClassName());
    }
}
