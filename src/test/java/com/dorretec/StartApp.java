/*
 * Prints, for one run, the shuffle's moves and which starting cube now fills each slot of each
 * layer, with its place in grid units, so a shuffle can be read by eye.
 */
package com.dorretec;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector3;

import gpu.GLThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs AndroidLauncher under Robolectric as a phone would, with a 480 x 800 surface,
 * sends the first touch, draws until the shuffle ends and prints what the game did. Not a test:
 * run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Phone.start();
        RubikCubeScreen game = Phone.game();
        // Cubes are collected before the first touch, so their list indices name the places they
        // start from.
        GLThread.frames(10);
        // Cubes are numbered by where they start: 9 (z + 1) + 3 (y + 1) + (x + 1), z towards -Z.
        List<Mesh> cubes = new ArrayList<>();
        for (int z = GridCell.Z1.ordinal(); z <= GridCell.Z3.ordinal(); z++) {
            cubes.addAll(Arrays.asList(game.layerCubes[z]));
        }

        Phone.firstTouch();
        StringBuilder moves = new StringBuilder("Shuffle:");
        for (int move : game.shuffleMoves) moves.append(' ').append(GridCell.values()[move]);
        System.out.println(moves);

        for (GridCell layer : GridCell.values()) {
            StringBuilder line = new StringBuilder(layer + ":");
            for (Mesh cube : game.layerCubes[layer.ordinal()]) {
                Vector3 at = Phone.gridPosition(cube);
                // Each place is rounded to whole grid units and printed with its sign, so the
                // centre cube prints as #13(+0,+0,+0); a mesh not among the starting ones prints
                // as #-1.
                line.append(String.format(" #%d(%+d,%+d,%+d)", cubes.indexOf(cube), Math.round(at.x), Math.round(at.y),
                        Math.round(at.z)));
            }
            System.out.println(line);
        }
    }
}
