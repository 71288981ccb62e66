/*
 * Holds the adjust panel's views once inflated. Confirm and reset get their own click listener
 * classes, which receive this panel; cancel takes whatever click listener the caller gives. Max,
 * progress and the change listener pass straight through to the SeekBarWithTextView. Every setter
 * needs onFinishInflate to have run, since the child views are only looked up there.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.telvivan.selfiebeauty.camera.R;

/**
 * The adjust panel: a seek bar with confirm, reset and cancel buttons.
 */
public class SeekBarPanel extends LinearLayout {
  /**
   * Package-visible and set by setOnConfirmListener; it stays null until that call.
   */
  SeekBarPanelListener listener;
  private SeekBarWithTextView seekBar;
  private View cancelButton;

  public SeekBarPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    seekBar = findViewById(R.id.panel_seekbar);
    cancelButton = findViewById(R.id.panel_cancel);
    findViewById(R.id.panel_confirm).setOnClickListener(new PanelConfirmClickListener(this));
    findViewById(R.id.panel_reset).setOnClickListener(new PanelResetClickListener(this));
  }

  public void setOnConfirmListener(SeekBarPanelListener listener) {
    this.listener = listener;
  }

  public void setOnCancelListener(View.OnClickListener listener) {
    // Cancel has no listener field of its own; the given listener goes straight onto the button
    // and replaces any earlier one.
    cancelButton.setOnClickListener(listener);
  }

  public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    seekBar.setOnSeekBarChangeListener(listener);
  }

  public void setMax(int max) {
    seekBar.setMax(max);
  }

  public void setProgress(int progress) {
    seekBar.setProgress(progress);
  }
}
