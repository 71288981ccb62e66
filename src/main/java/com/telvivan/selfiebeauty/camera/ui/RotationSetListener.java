package com.telvivan.selfiebeauty.camera.ui;

/**
 * Callbacks for the buttons of {@link RotationSetLayout}.
 */
public interface RotationSetListener {

  /**
   * Each callback fires only while the layout has a listener set.
   */
  void onRotateRight();

  void onRotateLeft();

  void onFlip();

  void onReset();

}
