/*
 * Wires up the editor menu once inflation finishes. It builds one button per entry of
 * filter_names, tagged with its index. Clicks go to the filter listener, or, by matching the view
 * id against MODE_BUTTONS, to the state listener; both listeners are optional, and a click before
 * one is set is dropped. The smooth slider and share panel are handed out for the activity to
 * drive. The rotation listener is stored straight into RotationSetLayout, so setOnActionListener
 * needs onFinishInflate to have run first.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvivan.selfiebeauty.camera.R;

/**
 * The editor's menu: the smooth slider, the colour filters, the brightness, contrast and
 * saturation buttons, the rotation buttons and the share panel.
 */
public class MenuLayout extends LinearLayout implements View.OnClickListener {

  public interface OnFilterSelectListener {
    void onFilterSelect(int type);
  }

  /**
   * Told the mode of the button pressed: 0 brightness, 2 contrast, 3 saturation.
   */
  public interface OnStateListener {
    void onStateSelect(int mode);
  }

  /**
   * The array index is the mode passed to onStateSelect. The -1 fills index 1, which has no
   * button, so brightness, contrast and saturation keep modes 0, 2 and 3.
   */
  private static final int[] MODE_BUTTONS = { R.id.brightness, -1, R.id.contrast, R.id.saturation };

  private SeekBarWithTextView smoothSlider;
  private SharePanel sharePanel;
  private RotationSetLayout rotationSetLayout;
  private LinearLayout filterList;
  private OnFilterSelectListener filterSelectListener;
  private OnStateListener stateListener;

  public MenuLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    smoothSlider = findViewById(R.id.smooth_slider);
    sharePanel = findViewById(R.id.share_panel);
    rotationSetLayout = findViewById(R.id.rotation_set);
    filterList = findViewById(R.id.filter_list);
    String[] names = getResources().getStringArray(R.array.filter_names);
    for (int type = 0; type < names.length; type++) {
      Button button = new Button(getContext());
      button.setText(names[type]);
      // The tag is the filter index and is read back as an Integer in onClick; with three names
      // the buttons get 0, 1 and 2.
      button.setTag(type);
      button.setOnClickListener(this);
      filterList.addView(button);
    }
    for (int id : MODE_BUTTONS) {
      // -1 names no view and is skipped.
      if (id != -1) {
        findViewById(id).setOnClickListener(this);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Filter buttons are recognised by being direct children of filterList; any other clicked view
    // is treated as a mode button.
    if (view.getParent() == filterList) {
      if (filterSelectListener != null) {
        filterSelectListener.onFilterSelect((Integer) view.getTag());
      }
    } else if (stateListener != null) {
      for (int mode = 0; mode < MODE_BUTTONS.length; mode++) {
        // For example, a click on R.id.contrast matches index 2, so onStateSelect gets 2; the -1
        // entry can never match a real id.
        if (MODE_BUTTONS[mode] == view.getId()) {
          stateListener.onStateSelect(mode);
        }
      }
    }
  }

  public SeekBarWithTextView getSmoothSlider() {
    return smoothSlider;
  }

  public SharePanel getSharePanel() {
    return sharePanel;
  }

  public void setOnFilterSelectListener(OnFilterSelectListener listener) {
    filterSelectListener = listener;
  }

  public void setOnStateListener(OnStateListener listener) {
    stateListener = listener;
  }

  public void setOnActionListener(RotationSetListener listener) {
    // rotationSetLayout is only found in onFinishInflate, so calling this earlier dereferences
    // null.
    rotationSetLayout.listener = listener;
  }
}
