package com.telvivan.selfiebeauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telvivan.selfiebeauty.camera.R;

/**
 * The confirm and retake buttons under a captured photo; the layout file declares them as
 * children with the ids confirm and retake.
 */
public class CameraConfirmLayout extends LinearLayout implements View.OnClickListener {
  private ConfirmListener listener;

  public CameraConfirmLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    findViewById(R.id.confirm).setOnClickListener(this);
    findViewById(R.id.retake).setOnClickListener(this);
  }

  public void setConfirmListener(ConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.confirm) {
      listener.onConfirm();
    } else {
      listener.onRetake();
    }
  }
}
