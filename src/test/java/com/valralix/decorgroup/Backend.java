package com.valralix.decorgroup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.StubServer;

/** Test side of the backend stand-in: a fresh seed per test, and waiting for its answers. */
public final class Backend {

    private Backend() {
    }

    public static void fresh() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper (where the app's callbacks land) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            settle(20);
        }
    }

    /** Waits until the stand-in has answered n more requests than before, and their callbacks ran. */
    public static void awaitAnswers(int before, int n) {
        await(() -> StubServer.answered() >= before + n);
        settle(300);
    }

    public static int answered() {
        return StubServer.answered();
    }

    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
