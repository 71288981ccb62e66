package com.telvivan.selfiebeauty.camera.ui;

import android.view.View;

final class PanelConfirmClickListener implements View.OnClickListener {
  final SeekBarPanel panel;

  PanelConfirmClickListener(SeekBarPanel panel) {
    this.panel = panel;
  }

  public final void onClick(View view) {
    // With no panel listener set, confirm clicks are simply ignored.
    if (this.panel.listener != null) {
      this.panel.listener.onConfirm();
    }
  }
}
