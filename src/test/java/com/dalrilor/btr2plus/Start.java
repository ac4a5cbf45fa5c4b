package com.dalrilor.btr2plus;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start, mvn -q test -Dtest=Start: prints what the engine stand-in got. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Runs on the GL thread after what is queued there, and waits for it. */
    static void onGL(BTRActivity activity, Runnable runnable) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        activity.mGLView.queueEvent(() -> {
            runnable.run();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** BTRActivity with the GL thread's part that Robolectric lacks: the surface and three frames. */
    static ActivityController<BTRActivity> launch() throws InterruptedException {
        ActivityController<BTRActivity> controller = Robolectric.buildActivity(BTRActivity.class).setup();
        BTRActivity activity = controller.get();
        onGL(activity, () -> {
            activity.mRenderer.onSurfaceCreated(null, null);
            activity.mRenderer.onSurfaceChanged(null, activity.mGLView.getWidth(), activity.mGLView.getHeight());
            for (int frame = 0; frame < 3; frame++) {
                activity.mRenderer.onDrawFrame(null);
            }
        });
        return controller;
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** What the engine stand-in got, a line a call. */
    static List<String> engine() {
        return logs("btr2");
    }

    @Test
    public void start() throws InterruptedException {
        ActivityController<BTRActivity> controller = launch();
        BTRActivity activity = controller.get();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        controller.pause().resume();
        activity.finish();
        controller.pause();
        onGL(activity, () -> { });
        controller.stop().destroy();
        engine().forEach(System.out::println);
    }
}
