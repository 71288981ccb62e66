package com.telvivan.selfiebeauty.camera.ui;

import android.view.View;

final class PanelConfirmClickListener implements View.OnClickListener {
  final SeekBarPanel panel;

  PanelConfirmClickListener(SeekBarPanel panel) {
    this.panel = panel;
  }

  public final void onClick(View view) {
    // Each click is forwarded as onConfirm to the panel's current listener.
    this.panel.listener.onConfirm();
  }
}
