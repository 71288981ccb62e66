/*
 * Hands each global layout pass of the view tree to the view's onLayoutReady method.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.view.ViewTreeObserver;

final class SeekBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final SeekBarWithTextView view;

  SeekBarLayoutListener(SeekBarWithTextView view) {
    this.view = view;
  }

  public final void onGlobalLayout() {
    this.view.onLayoutReady();
  }
}
