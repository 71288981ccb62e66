package com.telvivan.selfiebeauty.camera.ui;

public abstract interface ProgressFormatter {
  /**
   * Turns a seek bar progress value into the text to display.
   */
  public abstract String formatValue(int progress);
}
