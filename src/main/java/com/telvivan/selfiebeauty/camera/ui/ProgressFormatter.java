/*
 * Turns an integer progress value into the text to show for it.
 */
package com.telvivan.selfiebeauty.camera.ui;

public interface ProgressFormatter {
  String formatValue(int progress);
}
