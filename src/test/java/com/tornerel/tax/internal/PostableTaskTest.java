package com.tornerel.tax.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostableTaskTest {

    @Test
    public void repeatedPostsRunOnceOnMain() {
        AtomicInteger runs = new AtomicInteger();
        PostableTask task = new PostableTask(runs::incrementAndGet);
        task.postDelayed(0);
        task.postDelayed(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }
}
