package com.dorretec;

/**
 * Nine constants, three each under the X, Y and Z prefixes.
 */
public enum GridCell{
    X1,X2,X3,Y1,Y2,Y3,Z1,Z2,Z3
}
