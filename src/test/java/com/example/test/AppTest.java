package com.example.test;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Small shared helpers for the app's Robolectric tests. */
public final class AppTest {
    public static final File USER_FILE = new File("/data/data/com.example.app/cache/User");

    private AppTest() {
    }

    /** Logs out for good: deletes the saved user and drops the in-memory one. */
    public static void resetUser() throws Exception {
        USER_FILE.delete();
        Field f = Class.forName("com.example.module.common.bean.User").getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads); fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 30 s");
            Thread.sleep(30);
        }
    }

    /** Waits until a toast with that text shows. */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
