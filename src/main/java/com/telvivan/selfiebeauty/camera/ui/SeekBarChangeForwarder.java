/*
 * Relays seek bar events to the view's optional change listener. It then refreshes the view's text
 * after each progress change and when a touch ends, but not when a touch starts.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.widget.SeekBar;

final class SeekBarChangeForwarder implements SeekBar.OnSeekBarChangeListener {
  final SeekBarWithTextView view;

  SeekBarChangeForwarder(SeekBarWithTextView view) {
    this.view = view;
  }

  public final void onStopTrackingTouch(SeekBar seekBar) {
    if (this.view.changeListener != null) {
      this.view.changeListener.onStopTrackingTouch(seekBar);
    }
    this.view.updateText();
  }

  public final void onStartTrackingTouch(SeekBar seekBar) {
    if (this.view.changeListener != null) {
      this.view.changeListener.onStartTrackingTouch(seekBar);
    }
  }

  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (this.view.changeListener != null) {
      this.view.changeListener.onProgressChanged(seekBar, progress, fromUser);
    }
    // The text is refreshed after every change, including programmatic ones where fromUser is
    // false, and also when no listener is set.
    this.view.updateText();
  }
}
