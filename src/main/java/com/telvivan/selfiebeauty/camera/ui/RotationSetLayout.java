/*
 * Gives each of the four buttons its own click listener class once inflated, and each of those
 * listeners receives this layout. Nothing here sets the listener; MenuLayout assigns it directly.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telvivan.selfiebeauty.camera.R;

/**
 * Rotate left, rotate right, flip and reset buttons.
 */
public class RotationSetLayout extends LinearLayout {
  /**
   * Package-visible so MenuLayout.setOnActionListener can assign it. It is null until then.
   */
  RotationSetListener listener;

  public RotationSetLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    findViewById(R.id.rotate_left).setOnClickListener(new RotateLeftClickListener(this));
    findViewById(R.id.rotate_right).setOnClickListener(new RotateRightClickListener(this));
    findViewById(R.id.flip).setOnClickListener(new FlipClickListener(this));
    findViewById(R.id.reset_rotation).setOnClickListener(new ResetRotationClickListener(this));
  }
}
