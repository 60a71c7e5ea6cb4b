/*
 * Plays a phone against the app under Robolectric for the tests. It starts the launcher, feeds
 * touch events through libGDX's Android view, and reads the running game's fields to report where
 * each cube mesh stands in grid units. Every method is static and works on the Gdx globals, so
 * start() must come before any other call. Each touch is followed by one drawn frame, because the
 * game only sees input when a frame runs. Positions come from mesh vertices, scaled by the 6.2
 * spacing, and the checks compare them within 0.01 grid units.
 */
package com.dorretec;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.dorretec.android.AndroidLauncher;

import gpu.GLThread;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a phone would: its start, a 480 x 800 surface, touches, and a look at the cube. */
public final class Phone {
    private Phone() {
    }

    /** Starts AndroidLauncher with an accelerometer and gives it its surface. */
    public static ActivityController<AndroidLauncher> start() {
        // Added before setup() so the sensor is already there when the activity starts and looks
        // for it.
        GLThread.addAccelerometer();
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // Comes only after setup(), which leaves Gdx.graphics as the launcher's AndroidGraphics;
        // the game's create() and resize() run here, so game() and the cube fields are usable only
        // once start() returns.
        GLThread.surface(480, 800);
        return controller;
    }

    public static RubikCubeScreen game() {
        // Throws ClassCastException if the launcher's listener is not a RubikCubeScreen.
        return (RubikCubeScreen) Gdx.app.getApplicationListener();
    }

    /** One touch event on libGDX's view, then the frame that hands it to the game. */
    public static void touch(int action, float x, float y) {
        // Down and event times are both 0 and no meta keys are set; only the action and the
        // coordinates matter here.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(event);
        event.recycle();
        // libGDX queues Android touches and hands them to the game's input processor during a
        // frame, so without this frame the game would not yet have seen the event.
        GLThread.frames(1);
    }

    /** The first touch, which shuffles, and the frames that play the shuffle. */
    public static void firstTouch() {
        // The middle of the 480 x 800 screen.
        touch(MotionEvent.ACTION_DOWN, 240, 400);
        touch(MotionEvent.ACTION_UP, 240, 400);
        finishShuffle();
    }

    public static boolean shuffling() {
        return game().shuffling;
    }

    /** Where a world point shows on the 480 x 800 screen, y down as touches have it. */
    public static Vector2 onScreen(Vector3 world) {
        Vector3 screen = game().camera.project(world.cpy());
        // project() counts y up from the bottom; subtracting it from the fixed height 800 turns it
        // into touch y, so a point projected at y 600 is touched at 200.
        return new Vector2(screen.x, 800 - screen.y);
    }

    /** Moves a finger that is down from one point to another in equal moves, a frame each. */
    public static void move(Vector2 from, Vector2 to, int moves) {
        for (int i = 1; i <= moves; i++) {
            // Counting i from 1 skips the start, which the DOWN already covers, and ends exactly
            // on to: from.x 0, to.x 100 and 4 moves give 25, 50, 75, 100.
            touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / moves,
                    from.y + (to.y - from.y) * i / moves);
        }
    }

    /**
     * Touches the cube at a world point and drags, without releasing, to where the point would
     * be after 12 units along a direction; returns where the finger stands.
     */
    public static Vector2 dragAcross(Vector3 point, Vector3 direction, int moves) {
        Vector2 from = onScreen(point);
        // cpy() keeps the caller's point unchanged; with a unit direction the end is 12 world
        // units away, just under two cube spacings.
        Vector2 to = onScreen(point.cpy().mulAdd(direction, 12));
        // No UP is sent, so a test can look at the game mid-drag and then release or move further.
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        move(from, to, moves);
        return to;
    }

    /** Where each of the 27 cubes stands now. */
    public static Map<Mesh, Vector3> positions() {
        Map<Mesh, Vector3> positions = new HashMap<>();
        for (Mesh[] layer : game().layerCubes) {
            for (Mesh cube : layer) {
                positions.put(cube, gridPosition(cube));
            }
        }
        return positions;
    }

    /** Checks that the cubes that moved since {@code before} are just those its test picks by their old place. */
    public static void assertMoved(Map<Mesh, Vector3> before, Predicate<Vector3> moved) {
        // Fails for a cube when the predicate on its old place disagrees with whether it now
        // stands more than 0.01 grid units away from that place.
        before.forEach((cube, at) -> assertEquals("cube at " + at, moved.test(at),
                at.dst(gridPosition(cube)) > 0.01f));
    }

    /** Draws frames until the shuffle has played. */
    public static void finishShuffle() {
        // Capped at 1000 frames so a shuffle that never ends lets the test reach its assertions
        // instead of hanging.
        for (int i = 0; i < 1000 && game().shuffling; i++) {
            GLThread.frames(1);
        }
    }

    /** A cube's centre in grid units (one unit is the spacing of 6.2). */
    public static Vector3 gridPosition(Mesh cube) {
        // The box is computed from the mesh's vertices, so a turn shows here once it is written
        // into them; a centre at (6.2, 0, -6.2) gives (1, 0, -1).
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
            // k is -1, 0 or 1: the plane's coordinate within each group of three layers.
            int k = layer % 3 - 1;
            for (int slot = 0; slot < 9; slot++) {
                int first = slot / 3 - 1;
                int second = slot % 3 - 1;
                // Layers 0-2 hold cubes by x, 3-5 by y and 6-8 by z, with z negated. Layer 4 slot
                // 0 has k 0, first -1 and second -1, so it expects (-1, 0, 1), and slot 4 of any
                // layer is the plane's centre.
                Vector3 expected = layer < 3 ? new Vector3(k, second, -first)
                        : layer < 6 ? new Vector3(second, k, -first) : new Vector3(second, first, -k);
                Vector3 actual = gridPosition(layerCubes[layer][slot]);
                assertEquals("layer " + GridCell.values()[layer] + " slot " + slot, 0,
                        actual.dst(expected), 0.01f);
                cubes.add(layerCubes[layer][slot]);
            }
        }
        // Each cube lies in three layers, one per axis, so the 81 slots must name exactly 27
        // meshes.
        assertEquals(27, cubes.size());
    }
}
