package com.telvivan.selfiebeauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with its progress shown as text above the thumb.
 */
public class SeekBarWithTextView extends LinearLayout {
  final TextView textView;
  final SeekBar seekBar;
  SeekBar.OnSeekBarChangeListener changeListener;
  private final SeekBarLayoutListener layoutListener = new SeekBarLayoutListener(this);

  public SeekBarWithTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    textView = new TextView(context);
    seekBar = new SeekBar(context);
    addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    seekBar.setOnSeekBarChangeListener(new SeekBarChangeForwarder(this));
    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    updateText();
  }

  public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    changeListener = listener;
  }

  public void setProgress(int progress) {
    seekBar.setProgress(progress);
  }

  public void setMax(int max) {
    seekBar.setMax(max);
    updateText();
  }

  /**
   * Shows the progress and centres the text over the thumb.
   */
  void updateText() {
    textView.setText(String.valueOf(seekBar.getProgress()));
    if (seekBar.getThumb() != null) {
      textView.setTranslationX(seekBar.getLeft() + seekBar.getThumb().getBounds().centerX() - textView.getWidth() / 2f);
    }
  }

  /**
   * The first layout gives the thumb its place, so the text is placed then, once.
   */
  void onLayoutReady() {
    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    updateText();
  }
}
