package com.dorretec;

/**
 * Six values; nothing shown here depends on their declaration order.
 */
public enum CubeFace{
    FRONT,BACK,TOP,BOTTOM,LEFT,RIGHT
}
