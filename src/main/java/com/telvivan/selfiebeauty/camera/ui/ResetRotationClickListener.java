/*
 * Calls the layout listener's reset callback on click, reading the listener anew each time and
 * skipping it when null.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.view.View;

final class ResetRotationClickListener implements View.OnClickListener {
  final RotationSetLayout layout;

  ResetRotationClickListener(RotationSetLayout layout) {
    this.layout = layout;
  }

  public final void onClick(View view) {
    if (this.layout.listener != null) {
      this.layout.listener.onReset();
    }
  }
}
