/*
 * Forwards a click to the reset callback of the panel's listener; clicks made while no listener is
 * set do nothing.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.view.View;

final class PanelResetClickListener implements View.OnClickListener {
  final SeekBarPanel panel;

  PanelResetClickListener(SeekBarPanel panel) {
    this.panel = panel;
  }

  public final void onClick(View view) {
    if (this.panel.listener != null) {
      this.panel.listener.onReset();
    }
  }
}
