package com.telvivan.selfiebeauty.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvivan.common.BitmapCache;
import com.telvivan.selfiebeauty.camera.R;
import com.telvivan.selfiebeauty.camera.effect.FilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * A thumbnail of the photo with the chosen filter, and a share button.
 */
public class SharePanel extends LinearLayout {
  private ImageView thumbnailView;
  private View shareButton;

  public SharePanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    thumbnailView = findViewById(R.id.share_thumbnail);
    shareButton = findViewById(R.id.share_button);
  }

  public void setOnShareListener(View.OnClickListener listener) {
    shareButton.setOnClickListener(listener);
  }

  /**
   * Shows thumbnail with the filter of filterType, made once through the renderer and then
   * taken from cache under keyPrefix + filterType.
   */
  public void process(int filterType, Bitmap thumbnail, BitmapCache cache, String keyPrefix) {
    String key = keyPrefix + filterType;
    Bitmap filtered = cache.get(key);
    if (filtered == null && thumbnail != null && !thumbnail.isRecycled()) {
      GPUImage gpuImage = new GPUImage(getContext());
      gpuImage.setFilter(new FilterFactory(getContext()).createFilter((byte) filterType, thumbnail.getWidth(), thumbnail.getHeight()));
      filtered = gpuImage.getBitmapWithFilterApplied(thumbnail);
      cache.put(key, filtered);
    }
    thumbnailView.setImageBitmap(filtered);
  }
}
