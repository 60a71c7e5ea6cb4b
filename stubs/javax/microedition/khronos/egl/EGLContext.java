/*
 * GPU stand-in: takes the place of Android's EGLContext, whose EGL is the phone's native EGL
 * driver. Robolectric leaves javax.* alone, so this class, first on the test class path, answers
 * instead: its EGL reports one matching config and has no context or surface; nothing is drawn.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                    return true;
                }
                return method.getReturnType() == boolean.class ? false : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
