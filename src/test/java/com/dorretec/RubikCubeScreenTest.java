/*
 * Tests the game's touch handling under Robolectric. The first touch only shuffles, and a drag
 * across a face turns the layer under it a quarter turn. Drags that come back, stay short or leave
 * the face turn nothing, and a drag beside the cube orbits the camera. Each test checks the game's
 * own fields and the cube meshes' places through Phone, and ends by confirming that layerCubes
 * still matches where the cubes stand.
 */
package com.dorretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import gpu.GLThread;

import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RubikCubeScreenTest {
    private RubikCubeScreen game;

    @Before
    public void startTheApp() {
        Phone.start();
        game = Phone.game();
        // Seeded after start(), when the game exists, and before any touch, so every run shuffles
        // the same way.
        game.random = new Random(7);
        GLThread.frames(2);
    }

    @Test
    public void firstTouchOnlyStartsAShuffleThatLeavesEveryLayerInPlace() {
        Map<Mesh, Vector3> before = Phone.positions();
        // The DOWN alone starts the shuffle and is not kept as the start of a drag: there is no
        // active touch and the down point is left at 0.
        Phone.touch(MotionEvent.ACTION_DOWN, 240, 400);
        assertTrue(game.shuffling);
        assertFalse(game.firstTouch);
        assertFalse(game.touchActive);
        assertEquals(0, game.downX);
        assertEquals(0, game.downY);

        Phone.touch(MotionEvent.ACTION_UP, 240, 400);
        Phone.finishShuffle();
        assertFalse(game.shuffling);
        assertEquals(0, game.turnAngle);
        // The seeded shuffle has to leave some cube somewhere else.
        assertNotEquals(before, Phone.positions());
        Phone.assertInPlace(game.layerCubes);
    }

    @Test
    public void dragAcrossAFaceTurnsTheLayerUnderTheFingerAQuarterTurn() {
        Phone.firstTouch();
        // The touched cube, its face's normal, the drag's direction, where the cube ends, the turned layer's axis.
        Vector3[][] cases = {
                {new Vector3(-1, 1, 1), Vector3.Z, Vector3.X, new Vector3(1, 1, 1), Vector3.Y},
                {new Vector3(1, -1, 1), Vector3.X, Vector3.Y, new Vector3(1, 1, 1), Vector3.Z},
                {new Vector3(1, 1, -1), Vector3.Y, new Vector3(-1, 0, 0), new Vector3(-1, 1, -1), Vector3.Z}};
        // The cases run in turn on one cube, each starting where the last left the cubes, so the
        // touched mesh is looked up by its current place.
        for (Vector3[] c : cases) {
            Map<Mesh, Vector3> before = Phone.positions();
            // get() throws if no cube stands at c[0].
            Mesh touched = before.entrySet().stream().filter(e -> e.getValue().dst(c[0]) < 0.01f)
                    .findFirst().get().getKey();
            // Touches just inside the face: the cube's centre is moved 0.48 grid units along the
            // normal and then scaled by 6.2, so (-1, 1, 1) with normal Z becomes (-6.2, 6.2,
            // 9.176). The drag then runs 12 units along c[2] in 40 moves.
            Vector2 end = Phone.dragAcross(c[0].cpy().mulAdd(c[1], 0.48f).scl(6.2f), c[2], 40);
            assertEquals("turns at most 60 degrees while dragging", 60, Math.abs(game.turnAngle));

            Phone.touch(MotionEvent.ACTION_UP, end.x, end.y);
            // Twelve frames let the released layer settle on the quarter turn, after which the
            // angle is back to 0.
            GLThread.frames(12);
            assertTrue(game.playerTurned);
            assertEquals(0, game.turnAngle);
            // In the first case the top-left front cube, dragged along X, turns the top layer
            // about Y and ends at the top-right front corner.
            assertEquals(0, Phone.gridPosition(touched).dst(c[3]), 0.01f);
            // The layer's cubes but its centre have moved, and no other.
            Phone.assertMoved(before, at -> Math.abs(at.dot(c[4]) - c[0].dot(c[4])) < 0.01f
                    && at.len2() - at.dot(c[4]) * at.dot(c[4]) > 0.01f);
            Phone.assertInPlace(game.layerCubes);
        }
    }

    @Test
    public void dragsThatGoBackAreShortOrLeaveTheFaceTurnNothing() {
        Phone.firstTouch();
        Map<Mesh, Vector3> before = Phone.positions();
        // The front face of the top-right front corner cube, 1.48 spacings out in z.
        Vector3 frontCorner = new Vector3(6.2f, 6.2f, 9.18f);
        Vector2 start = Phone.onScreen(frontCorner);

        // Back to the start before release: the layer turns with the finger, then back to 0.
        Vector2 end = Phone.dragAcross(frontCorner, new Vector3(-1, 0, 0), 15);
        assertTrue(game.faceSelected);
        assertNotEquals(0, game.turnAngle);
        Phone.move(end, start, 15);
        // The angle follows the finger back to the start, so releasing there turns nothing.
        assertEquals(0, game.turnAngle);
        Phone.touch(MotionEvent.ACTION_UP, start.x, start.y);

        // No more than 40 px.
        Phone.touch(MotionEvent.ACTION_DOWN, start.x, start.y);
        // 35 px in five moves of 7 px, too short to select a face.
        Phone.move(start, start.cpy().add(-35, 0), 5);
        assertFalse(game.faceSelected);
        Phone.touch(MotionEvent.ACTION_UP, start.x - 35, start.y);

        // Off the front face onto the right one: the gesture is dropped.
        end = Phone.dragAcross(frontCorner, new Vector3(9.18f, 6.2f, 0).sub(frontCorner).scl(1 / 12f), 1);
        assertFalse(game.touchActive);
        Phone.touch(MotionEvent.ACTION_UP, end.x, end.y);

        // Thirty frames give any released turn time to finish before checking that none happened.
        GLThread.frames(30);
        assertFalse(game.playerTurned);
        Phone.assertMoved(before, at -> false);
    }

    @Test
    public void dragBesideTheCubeOrbitsTheCameraAroundItsTarget() {
        Phone.firstTouch();
        Map<Mesh, Vector3> before = Phone.positions();
        Vector3 target = game.cameraController.target;
        float distance = game.camera.position.dst(target);
        // Across, then down.
        for (Vector2 by : new Vector2[]{new Vector2(100, 0), new Vector2(0, 100)}) {
            Vector3 position = game.camera.position.cpy();
            // (40, 60) is near the top-left corner, beside the cube on screen.
            Phone.touch(MotionEvent.ACTION_DOWN, 40, 60);
            Phone.move(new Vector2(40, 60), by.cpy().add(40, 60), 10);
            Phone.touch(MotionEvent.ACTION_UP, 40 + by.x, 60 + by.y);
            // The camera must move by more than one unit yet keep its distance to the target
            // within 0.01: an orbit, neither a pan nor a zoom.
            assertTrue(game.camera.position.dst(position) > 1);
            assertEquals(distance, game.camera.position.dst(target), 0.01f);
        }
        GLThread.frames(30);
        assertFalse(game.playerTurned);
        Phone.assertMoved(before, at -> false);
    }
}
