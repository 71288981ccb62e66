package com.telvivan.selfiebeauty.camera.ui;

/**
 * Callbacks for the buttons of {@link CameraConfirmLayout}.
 */
public interface ConfirmListener {

  void onConfirm();

  void onRetake();

}
