/*
 * Shows the just-taken photo above a confirm bar. onActivityCreated gives the photo view the same
 * full-width 4:3 frame the camera preview used, sizes the bottom bar by the same 80–100dp rule,
 * and starts a background thread running PhotoLoadRunnable. loadPhoto reads the path stored in
 * AppState, scales the image to screen width, applies EXIF rotation and mirrors front-camera
 * shots. It returns null on any failure.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvivan.common.ScreenUtil;
import com.telvivan.common.ToastUtil;
import com.telvivan.common.analytics.EventLogger;
import com.telvivan.selfiebeauty.camera.R;
import com.telvivan.selfiebeauty.camera.camera.CameraFacing;
import com.telvivan.selfiebeauty.camera.bitmap.BitmapLoader;
import com.telvivan.selfiebeauty.camera.bitmap.BitmapRotator;
import com.telvivan.selfiebeauty.camera.state.AppState;
import com.telvivan.selfiebeauty.camera.ui.CameraConfirmLayout;
import com.telvivan.selfiebeauty.camera.ui.ConfirmListener;

import java.io.File;

public class PhotoPreviewFragment extends BaseFragment {
	private CameraConfirmLayout confirmLayout;
	ImageView photoView;
	
	Bitmap bitmap;
	private ConfirmListener confirmListener;
	
	Handler handler = new PhotoLoadHandler(this);
	
	@Override
	protected final int getLayoutId() {
		return R.layout.photo_preview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		confirmLayout = getView().findViewById(R.id.camera_confirm);
		// The listener is handed over here, so setConfirmListener must be called before this
		// point.
		confirmLayout.setConfirmListener(confirmListener);
		photoView = getView().findViewById(R.id.photo_preview);

		int screenWidth = ScreenUtil.getWidth(activity);
        int previewHeight = screenWidth * 4 / 3;
        int dp100 = ScreenUtil.dpToPx(activity, 100f);
        int bottomLayoutHeight = 0;
        int screenHeight = ScreenUtil.getHeight(activity);
        int emptySpace = screenHeight - previewHeight;
        int photoViewTopMargin = 0;
        
        // Example on 1080x1920 at density 3: preview 1440, emptySpace 480 exceeds 300, so the bar
        // is 300 high. The top margin is 1920-300-1440 = 180, which puts the photo directly above
        // the bar. Otherwise the margin stays 0 and the photo starts at the top.
        if (emptySpace > dp100) {
        	bottomLayoutHeight = dp100;
        	photoViewTopMargin = screenHeight - bottomLayoutHeight - previewHeight;
        } else {
        	int dp80 = ScreenUtil.dpToPx(activity, 80f);
        	bottomLayoutHeight = emptySpace;
        	
        	if (bottomLayoutHeight < dp80) {
        		bottomLayoutHeight = dp80;
        	}
        }
        
        RelativeLayout.LayoutParams photoViewParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        photoViewParams.topMargin = photoViewTopMargin;
        photoViewParams.width = screenWidth;
        photoViewParams.height = previewHeight;
        photoView.setLayoutParams(photoViewParams);
        
        RelativeLayout bottomLayout = getView().findViewById(R.id.bottom_layout);
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        params.height = bottomLayoutHeight;
        bottomLayout.setLayoutParams(params);
        
        new Thread(new PhotoLoadRunnable(this)).start();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EventLogger.logScreen(activity, "PhotoPreview");
	}
	
	final Bitmap loadPhoto() {
		Bitmap photoBitmap = null;
		Bitmap flippedBitmap = null;
		
		try {
			// Decodes the saved file scaled to the screen width.
			photoBitmap = BitmapLoader.loadBitmap(activity, Uri.fromFile(new File(AppState.photoPath)), ScreenUtil.getWidth(activity), false);
			
			// An unreadable file shows an error toast and yields null.
			if (photoBitmap == null) {
				ToastUtil.show(activity, getString(R.string.error_text));
				return null;
			}
			
			// Rotation is read from the EXIF data of the same file.
			photoBitmap = BitmapRotator.applyExifRotation(photoBitmap, AppState.photoPath);
			
			if (AppState.cameraFacing == CameraFacing.FRONT_CAMERA) {
				flippedBitmap = BitmapLoader.mirrorBitmap(photoBitmap);
				
				// The original is recycled only when mirroring produced a separate bitmap;
				// otherwise the unmirrored one is returned.
				if (flippedBitmap != null && flippedBitmap != photoBitmap) {
					photoBitmap.recycle();
					return flippedBitmap;
				}
				
				return photoBitmap;
			}
			
			return photoBitmap;
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			BitmapLoader.recycle(photoBitmap);
			BitmapLoader.recycle(flippedBitmap);
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			BitmapLoader.recycle(photoBitmap);
			BitmapLoader.recycle(flippedBitmap);
			return null;
		} finally {
			// A garbage collection is requested after every attempt, successful or not.
			System.gc();
		}
	}
	
	public final void setConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
	}
}
