/*
 * Forwards a click to the flip callback of the layout's listener, and ignores the click when no
 * listener is set.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.view.View;

final class FlipClickListener implements View.OnClickListener {
  final RotationSetLayout layout;

  FlipClickListener(RotationSetLayout layout) {
    this.layout = layout;
  }

  public final void onClick(View view) {
    if (this.layout.listener != null) {
      this.layout.listener.onFlip();
    }
  }
}
