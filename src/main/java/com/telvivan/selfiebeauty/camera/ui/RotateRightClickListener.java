/*
 * Calls the layout listener's rotate-right callback on click, checking at each click that a
 * listener is set.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.view.View;

final class RotateRightClickListener implements View.OnClickListener {
  final RotationSetLayout layout;

  RotateRightClickListener(RotationSetLayout layout) {
    this.layout = layout;
  }

  public final void onClick(View view) {
    if (this.layout.listener != null) {
      this.layout.listener.onRotateRight();
    }
  }
}
