package com.telvivan.selfiebeauty.camera.ui;

/**
 * Receives confirm and reset clicks forwarded from SeekBarPanel.
 */
public abstract interface SeekBarPanelListener
{

  public abstract void onConfirm();

  public abstract void onReset();

}
