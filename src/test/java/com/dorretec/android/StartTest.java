/*
 * Checks what starting the launcher leaves ready before any touch: the shake listener is
 * registered, the confirmation dialog is built but hidden and not cancelable, the launcher's game
 * is the one Gdx runs, and the cubes are in their starting layers.
 */
package com.dorretec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import com.dorretec.Phone;

import gpu.GLThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startRegistersTheShakeListenerBuildsTheDialogAndTheCube() {
        AndroidLauncher launcher = Phone.start().get();

        SensorManager sensors = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(ShakeTest.shakeListenerRegistered(sensors));
        assertEquals("Küp karıştırılsın mı?", shadowOf(launcher.shakeDialog).getMessage());
        assertFalse(shadowOf(launcher.shakeDialog).isCancelable());
        assertFalse(launcher.shakeDialog.isShowing());
        assertSame(launcher.game, Phone.game());

        // One frame is drawn, with no touch or shake, before the layers are checked against the
        // places create() gave them.
        GLThread.frames(1);
        Phone.assertInPlace(launcher.game.layerCubes);
    }
}
