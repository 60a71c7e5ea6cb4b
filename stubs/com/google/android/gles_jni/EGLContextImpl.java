/*
 * GPU stand-in: takes the place of Android's EGLContextImpl, which EGL10's constants build and
 * whose real constructor opens the native GL binding. This one holds no GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // Gives null, where Android's EGLContextImpl returns its GL binding.
        return null;
    }
}
