/*
 * Calls the layout listener's rotate-left callback on click; when no listener is set, the click is
 * dropped.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.view.View;

final class RotateLeftClickListener implements View.OnClickListener {
  final RotationSetLayout layout;

  RotateLeftClickListener(RotationSetLayout layout) {
    this.layout = layout;
  }

  public final void onClick(View view) {
    if (this.layout.listener != null) {
      this.layout.listener.onRotateLeft();
    }
  }
}
