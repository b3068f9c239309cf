package com.brivovo.a3mobile;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.webservice.FarmWebService;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in web service (stubs/) on this machine's port 443, afresh for each caller. */
public class StubServer {

    private static FarmWebService server;

    public static synchronized FarmWebService restart() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = FarmWebService.start(443, new File(System.getProperty("stub.keystore")),
                System.getProperty("stub.password").toCharArray(),
                new File(System.getProperty("stub.data")));
        return server;
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
