/*
 * Callbacks for entering, leaving, pausing and resuming a rotation state.
 */
package com.telvivan.selfiebeauty.camera.ui;

public interface RotationStateListener {
  void onEnter();

  void onExit();

  void onPause();

  void onResume();
}
