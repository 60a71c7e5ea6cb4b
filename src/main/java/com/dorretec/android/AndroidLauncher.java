/*
 * Starts the cube game on Android and watches the accelerometer for shakes. The shake fields, game
 * and dialog are package-visible so ShakeListener and ConfirmClickListener can read and change
 * them.
 */
package com.dorretec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dorretec.RubikCubeScreen;

public class AndroidLauncher extends AndroidApplication{

	private SensorManager sensorManager;
	/**
	 * One kept instance, so the listener unregistered on pause is the same one registered on
	 * resume.
	 */
	private final SensorEventListener sensorListener = new ShakeListener(this);
	float shakeLevel;
	float currentAcceleration;
	float previousAcceleration;
	RubikCubeScreen game;
	AlertDialog shakeDialog;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(sensorListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		shakeLevel = 0.00f;
		// Both start at standard gravity, so a device at rest gives a first change near zero
		// instead of a jump of about 9.8.
		currentAcceleration = SensorManager.GRAVITY_EARTH;
		previousAcceleration = SensorManager.GRAVITY_EARTH;

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		game = new RubikCubeScreen();

		// Cannot be dismissed without choosing. Yes shuffles through ConfirmClickListener, and No
		// only closes it.
		shakeDialog = new AlertDialog.Builder(this).setMessage("Küp karıştırılsın mı?").setCancelable(false)
		.setPositiveButton("Yes",new ConfirmClickListener(this))
		.setNegativeButton("No",null).create();

		initialize(game, config);
	}
	@Override
	protected void onPause(){
		// Unregistered while paused so no shake events reach a paused game.
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		sensorManager.registerListener(sensorListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
	}
}
