/*
 * Tests the launcher's shake handling by sending accelerometer readings straight to the registered
 * listeners through Robolectric's sensor shadow. A strong reading shuffles at once while the
 * player has not turned anything. After a turn it shows a confirmation dialog instead, whose No
 * keeps the cube and whose Yes shuffles and clears the turned flag. Pausing and resuming the
 * activity take the shake listener off and put it back.
 */
package com.dorretec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.dorretec.Phone;

import gpu.GLThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private SensorManager sensors;

    @Before
    public void startTheApp() {
        controller = Phone.start();
        launcher = controller.get();
        sensors = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
        GLThread.frames(2);
    }

    static boolean shakeListenerRegistered(SensorManager sensors) {
        // Package-private and static so StartTest can reuse it; true when any listener the sensor
        // shadow holds is a ShakeListener.
        return shadowOf(sensors).getListeners().stream().anyMatch(l -> l instanceof ShakeListener);
    }

    /** One accelerometer reading of this magnitude, to every listener. */
    private void accelerate(float magnitude) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The whole reading lies on y, so its length is the magnitude; the shadow calls the
        // listeners before returning, so assertions can follow at once.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, magnitude, 0}).build());
    }

    @Test
    public void shakeShufflesAtOnceOnlyWhenStrongEnough() {
        accelerate(15);
        accelerate(20);
        // Readings of 15 and 20 are below what triggers a shuffle; GRAVITY_EARTH plus 30, about
        // 39.8, is above it.
        assertFalse(Phone.shuffling());

        accelerate(SensorManager.GRAVITY_EARTH + 30);
        assertTrue(Phone.shuffling());
        // With nothing turned yet, the shuffle needs no confirmation.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void shakeAfterATurnAsksOnceThenNoKeepsTheCubeAndYesShuffles() {
        Phone.firstTouch();
        // Drags the top-left front cube along +X, turning the top layer, so playerTurned is set
        // before any shake.
        Vector2 end = Phone.dragAcross(new Vector3(-6.2f, 6.2f, 9.18f), new Vector3(1, 0, 0), 40);
        Phone.touch(MotionEvent.ACTION_UP, end.x, end.y);
        GLThread.frames(12);
        assertTrue(launcher.game.playerTurned);

        // Three strong readings, each followed by one at rest, still show just one dialog.
        for (int i = 0; i < 3; i++) {
            accelerate(40);
            accelerate(SensorManager.GRAVITY_EARTH);
        }
        assertTrue(launcher.shakeDialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Nothing shuffles while the dialog is open.
        assertFalse(Phone.shuffling());

        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(launcher.shakeDialog.isShowing());
        assertFalse(Phone.shuffling());
        assertTrue(launcher.game.playerTurned);

        // After No, one strong reading asks again: a second dialog joins the shown list.
        accelerate(40);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Phone.shuffling());
        assertFalse(launcher.game.playerTurned);
    }

    private void click(int button) {
        launcher.shakeDialog.getButton(button).performClick();
        // Runs what the click posted to the main looper before the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pauseUnregistersTheShakeListenerAndResumeRegistersItAgain() {
        // Pausing waits for the GL thread, so frames must be drawn meanwhile or the call would not
        // return.
        GLThread.whileDrawing(controller::pause);
        assertFalse(shakeListenerRegistered(sensors));

        controller.resume();
        assertTrue(shakeListenerRegistered(sensors));
    }
}
