package com.dalrilor.btr2plus;

import static com.dalrilor.btr2plus.Start.engine;
import static com.dalrilor.btr2plus.Start.launch;
import static com.dalrilor.btr2plus.Start.onGL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 1 to 5: launch, touch, tilt, pause and resume, quit. */
@RunWith(RobolectricTestRunner.class)
public class BTRActivityTest {
    @Test
    public void launchInitializesTheEngineWithTheSurfaceAndTicks() throws Exception {
        BTRActivity activity = launch().get();
        String apk = activity.getPackageManager().getApplicationInfo(BTRLib.APP_NAME, 0).sourceDir;
        assertTrue(engine().containsAll(Arrays.asList("initGL", "init " + apk + " 320x470 target 320x480")));
        assertEquals(3, Collections.frequency(engine(), "tick"));
        assertTrue(BTRLib.getInstance().isJniInititalized());
    }

    @Test
    public void touchesReachTheEngineAndOtherActionsAreIgnored() throws Exception {
        BTRActivity activity = launch().get();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0));
        }
        onGL(activity, () -> { });
        assertEquals(Arrays.asList("touchDown 10 20", "touchMove 10 20", "touchUp 10 20"), engine().subList(engine().size() - 3, engine().size()));
    }

    @Test
    public void tiltReachesTheEngine() throws Exception {
        BTRActivity activity = launch().get();
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setValues(new float[] {1, 2, 3}).setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build());
        onGL(activity, () -> { });
        assertTrue(engine().contains("accel 1 2 3"));
    }

    @Test
    public void pauseAndResumeReachTheEngine() throws Exception {
        ActivityController<BTRActivity> controller = launch();
        controller.pause();
        onGL(controller.get(), () -> { });
        assertEquals("pause 1 1", engine().get(engine().size() - 1));
        controller.resume();
        onGL(controller.get(), () -> { });
        assertEquals("pause 0 1", engine().get(engine().size() - 1));
    }

    @Test
    public void finishingStopsTheEngine() throws Exception {
        ActivityController<BTRActivity> controller = launch();
        controller.get().finish();
        controller.pause();
        onGL(controller.get(), () -> { });
        assertEquals("kill", engine().get(engine().size() - 1));
        assertTrue(!BTRLib.getInstance().isJniInititalized());
    }
}
