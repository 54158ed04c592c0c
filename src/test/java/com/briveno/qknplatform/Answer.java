/*
 * Turns the SDK's asynchronous listener callbacks into blocking test assertions. A test passes an
 * Answer as the listener, then get or error idles Robolectric's main looper until a callback has
 * set mDone; get fails the test when the call failed, error fails it when the call succeeded.
 * server lazily starts one platform server per JVM, seeded with one notice, and points Config at
 * it, so every test in the run reaches that same server and the same settings.
 */
package com.briveno.qknplatform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briveno.qknplatform.base.ISDKListener;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Test helper: a listener that waits, idling the main looper where loopj answers, until its
 * answer has come; and the one stand-in server of a run, which Config points at.
 */
public class Answer<T> implements ISDKListener<T> {
    private static PlatformServer sServer;

    /**
     * Only the first call starts the server and writes Config; every later call returns the same
     * instance, so data left by earlier tests stays on it.
     */
    public static PlatformServer server() throws IOException {
        if (sServer == null) {
            sServer = new PlatformServer(new String[][] {{"维护公告", "今晚 24:00 停服维护"}});
            Config.API_HOST = sServer.start();
            Config.client_id = "game-7";
            Config.client_secret = "secret-7";
            Config.ChannelID = "7";
            Config.ChannelName = "qq";
        }
        return sServer;
    }

    private boolean mDone;
    private boolean mFailed;
    private T mResult;
    private String mError;

    @Override
    public void onSuccess(T result) {
        mResult = result;
        mDone = true;
    }

    @Override
    public void onError(String errCode) {
        mError = errCode;
        mFailed = true;
        mDone = true;
    }

    public T get() {
        await();
        assertFalse("error " + mError, mFailed);
        return mResult;
    }

    public String error() {
        await();
        assertTrue("no error, answered " + mResult, mFailed);
        return mError;
    }

    private void await() {
        idleUntil(() -> mDone);
    }

    /** Idles the main looper until the condition holds, failing after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("no answer in 10 s");
            // Idling runs the queued main-looper tasks, which is where the answer callbacks are
            // delivered; the 5 ms sleep gives the network thread time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
