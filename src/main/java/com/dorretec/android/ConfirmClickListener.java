package com.dorretec.android;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{
    final AndroidLauncher launcher;
    ConfirmClickListener(AndroidLauncher _launcher){
        this.launcher = _launcher;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After this, playerTurned is false, so later shakes shuffle without asking.
        launcher.game.shuffle();
        launcher.game.playerTurned = false;
    }
}
