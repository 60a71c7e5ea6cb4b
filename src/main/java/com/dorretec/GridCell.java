package com.dorretec;

/**
 * The nine layers of the cube, three along each of the X, Y and Z axes; the ordinal indexes
 * RubikCubeScreen.layerCubes.
 */
public enum GridCell{
    X1,X2,X3,Y1,Y2,Y3,Z1,Z2,Z3
}
