/*
 * Callbacks for a panel's confirm and reset buttons.
 */
package com.telvivan.selfiebeauty.camera.ui;

public interface SeekBarPanelListener
{

  void onConfirm();

  void onReset();

}
