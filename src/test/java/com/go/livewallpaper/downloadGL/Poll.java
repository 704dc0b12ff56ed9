package com.go.livewallpaper.downloadGL;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

/** Idles the main looper until the result is non-null (10 s at most). */
final class Poll {
    static <T> T until(Supplier<T> result) {
        // Idles the main looper, checks the result, and waits 10 ms between tries. Callbacks
        // posted from background threads run on each idle.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; LockSupport.parkNanos(10_000_000)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = result.get();
            if (t != null) return t;
        }
        // Throws AssertionError after 10 s so a stuck background task fails the test instead of
        // hanging it.
        throw new AssertionError("timed out");
    }
}
