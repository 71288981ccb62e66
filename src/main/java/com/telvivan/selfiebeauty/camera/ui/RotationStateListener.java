package com.telvivan.selfiebeauty.camera.ui;

/**
 * Callbacks for entering, leaving, pausing and resuming the rotation state.
 */
public abstract interface RotationStateListener {
  public abstract void onEnter();

  public abstract void onExit();

  public abstract void onPause();

  public abstract void onResume();
}
