package com.dorretec;

/**
 * The six outer faces of the cube; the ordinal indexes RubikCubeScreen.colorFaces.
 */
public enum CubeFace{
    FRONT,BACK,TOP,BOTTOM,LEFT,RIGHT
}
