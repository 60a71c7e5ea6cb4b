/*
 * Maps pointer drags onto the camera. The pressed button picks orbiting around target, panning
 * across the view, or moving along the view direction, scaled by the inherited rotateAngle and
 * translateUnits.
 */
package com.dorretec;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.math.Vector3;

public class DragCameraController extends CameraInputController {
    private Vector3 tempMove = new Vector3();
    private Vector3 tempPan = new Vector3();

    public DragCameraController(Camera cam) {
        super(cam);
    }

    @Override
    protected boolean process(float deltaX, float deltaY, int button) {
        if(button==rotateButton){
            // Direction crossed with up gives the right axis. Vertical drag pitches around it,
            // then horizontal drag yaws around the pitched up vector.
            tempMove.set(camera.direction).crs(camera.up);
            camera.rotateAround(target,tempMove.nor(),rotateAngle*deltaY);
            camera.rotateAround(target,camera.up,-rotateAngle*deltaX);
        }else if (button == translateButton) {
            camera.translate(tempMove.set(camera.direction).crs(camera.up).nor().scl(-deltaX * translateUnits));
            camera.translate(tempPan.set(camera.up).scl(-deltaY * translateUnits));
            if(translateTarget) {
                // The temp vectors still hold this call's pan offsets, so the target moves with
                // the camera and stays put in view.
                target.add(tempMove).add(tempPan);
            }
        } else if (button == forwardButton) {
            camera.translate(tempMove.set(camera.direction).scl(translateUnits * deltaY));
            if (forwardTarget) {
                target.add(tempMove);
            }
        }
        if(autoUpdate) {
            camera.update();
        }
        return true;
    }


}
