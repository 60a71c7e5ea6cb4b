/*
 * GPU stand-in: the phone's OpenGL ES 2.0 driver as libGDX asks it. Robolectric's GLES20 natives
 * do nothing and its ShadowGLES20 answers only the int[] forms; this shadow answers the IntBuffer
 * forms that libGDX calls: shaders compile and programs link, ModelBatch finds texture units, and
 * the extensions string is empty. Nothing is drawn.
 */
package gpu;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Driver extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        if (pname == GLES20.GL_COMPILE_STATUS) {
            params.put(params.position(), GLES20.GL_TRUE);
        }
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        if (pname == GLES20.GL_LINK_STATUS) {
            params.put(params.position(), GLES20.GL_TRUE);
        }
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        if (pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS) {
            params.put(params.position(), 8);
        }
    }

    @Implementation
    protected static String glGetString(int name) {
        // Empty for every name, where a real driver returns version, vendor and extension strings.
        return "";
    }
}
