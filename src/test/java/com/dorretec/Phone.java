package com.dorretec;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector3;
import com.dorretec.android.AndroidLauncher;

import gpu.GLThread;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a phone would: its start, a 480 x 800 surface, touches, and a look at the cube. */
public final class Phone {
    private Phone() {
    }

    /** Starts AndroidLauncher with an accelerometer and gives it its surface. */
    public static ActivityController<AndroidLauncher> start() {
        GLThread.addAccelerometer();
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        GLThread.surface(480, 800);
        return controller;
    }

    public static RubikCubeScreen game() {
        return (RubikCubeScreen) Gdx.app.getApplicationListener();
    }

    /** One touch event on libGDX's view, then the frame that hands it to the game. */
    public static void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(event);
        event.recycle();
        GLThread.frames(1);
    }

    /** Draws frames until the shuffle has played. */
    public static void finishShuffle() {
        for (int i = 0; i < 1000 && game().shuffling; i++) {
            GLThread.frames(1);
        }
    }

    /** A cube's centre in grid units (one unit is the spacing of 6.2). */
    public static Vector3 gridPosition(Mesh cube) {
        return cube.calculateBoundingBox().getCenter(new Vector3()).scl(1 / 6.2f);
    }

    /**
     * Checks that slot i of every layer holds the cube at the slot's own place, in the order that
     * create() fills them (z, then y, then x, with cubes placed at -z): so each layer holds the nine
     * cubes that lie in its plane, its centre cube at index 4, and there are 27 distinct cubes.
     */
    public static void assertInPlace(Mesh[][] layerCubes) {
        Set<Mesh> cubes = new HashSet<>();
        for (int layer = 0; layer < 9; layer++) {
            int k = layer % 3 - 1;
            for (int slot = 0; slot < 9; slot++) {
                int first = slot / 3 - 1;
                int second = slot % 3 - 1;
                Vector3 expected = layer < 3 ? new Vector3(k, second, -first)
                        : layer < 6 ? new Vector3(second, k, -first) : new Vector3(second, first, -k);
                Vector3 actual = gridPosition(layerCubes[layer][slot]);
                assertEquals("layer " + GridCell.values()[layer] + " slot " + slot, 0,
                        actual.dst(expected), 0.01f);
                cubes.add(layerCubes[layer][slot]);
            }
        }
        assertEquals(27, cubes.size());
    }
}
