/*
 * Turns accelerometer readings into a decaying shake score kept on the launcher. Past a threshold
 * it shuffles the cube, or first asks once the player has turned a layer.
 */
package com.dorretec.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeListener implements SensorEventListener{
    final AndroidLauncher launcher;
    ShakeListener(AndroidLauncher _launcher){
        this.launcher = _launcher;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x =event.values[0];
        float y =event.values[1];
        float z =event.values[2];
        launcher.previousAcceleration = launcher.currentAcceleration;
        // At rest this is about 9.8 whatever the orientation.
        launcher.currentAcceleration=(float) Math.sqrt(x*x+y*y+z*z);
        float change = launcher.currentAcceleration-launcher.previousAcceleration;
        // smoothed change of the acceleration magnitude
        launcher.shakeLevel=launcher.shakeLevel*0.9f+change;

        // Example: a jump from 9.8 to 25 gives a change of about 15, enough at once. This fires on
        // every event while above 12, hence the isShowing check.
        if(launcher.shakeLevel>12){
           // Once the player has turned a layer, ask before shuffling; otherwise shuffle at once.
           if(launcher.game.playerTurned){
               if(!launcher.shakeDialog.isShowing()){
                   launcher.shakeDialog.show();
               }
           }else{
               launcher.game.shuffle();
           }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
