/*
 * GPU stand-in: plays the phone's GL thread, which never gets a surface under Robolectric. It hands
 * libGDX's AndroidGraphics a surface (onSurfaceCreated, onSurfaceChanged) and draws frames
 * (onDrawFrame), on the caller's thread or, while the UI thread waits for the GL thread, on one of
 * its own. It also gives the phone an accelerometer, through Robolectric's ShadowSensorManager.
 */
package gpu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

public final class GLThread {
    /** The driver's GL10: it names OpenGL ES 2.0 and otherwise answers nothing. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) ->
                    method.getName().equals("glGetString") && (int) args[0] == GL10.GL_VERSION
                            ? "OpenGL ES 2.0" : null);

    private GLThread() {
    }

    /** Gives the phone an accelerometer; call it before the activity is built. */
    public static void addAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static AndroidGraphics graphics() {
        return (AndroidGraphics) Gdx.graphics;
    }

    /** The surface appears: libGDX sets up GL and calls the game's create() and resize(). */
    public static void surface(int width, int height) {
        // Passes a null EGLConfig, where Android's GL thread passes the config it chose.
        graphics().onSurfaceCreated(GL, null);
        graphics().onSurfaceChanged(GL, width, height);
    }

    /** Draws this many frames. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Frames are drawn only when asked, where Android's GL thread draws on its own while
            // rendering is continuous.
            graphics().onDrawFrame(GL);
        }
    }

    /** Runs an action of the UI thread that waits for the GL thread, drawing frames meanwhile. */
    public static void whileDrawing(Runnable action) {
        AndroidGraphics graphics = graphics();
        Thread drawing = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                graphics.onDrawFrame(GL);
                Thread.yield();
            }
        });
        drawing.start();
        try {
            action.run();
        } finally {
            drawing.interrupt();
            try {
                drawing.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
