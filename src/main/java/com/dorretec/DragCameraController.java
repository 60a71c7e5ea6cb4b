package com.dorretec;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.math.Vector3;

public class DragCameraController extends CameraInputController {
    /**
     * Scratch vectors reused on every drag, so a drag allocates nothing.
     */
    private Vector3 tempMove = new Vector3();
    private Vector3 tempPan = new Vector3();

    public DragCameraController(Camera cam) {
        super(cam);
    }

    @Override
    protected boolean a(float deltaX, float deltaY, int button) {
        if(button==a){
            tempMove.a(x.b).g(x.c);
            x.a(l,tempMove.c(),b*deltaY);
            x.a(l,x.c,-b*deltaX);
        }else if (button == c_4) {
            x.a(tempMove.a(x.b).g(x.c).c().a(-deltaX * d));
            x.a(tempPan.a(x.c).a(-deltaY * d));
            if(m) {
                l.b(tempMove).b(tempPan);
            }
        } else if (button == e) {
            x.a(tempMove.a(x.b).a(d * deltaY));
            if (n) {
                l.b(tempMove);
            }
        }
        if(k) {
            x.a();
        }
        // Always reports the drag as handled, whichever button.
        return true;
    }


}
