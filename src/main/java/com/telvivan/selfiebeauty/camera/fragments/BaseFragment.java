/*
 * Shared base for the camera fragments. onCreate caches the host activity and applies the stored
 * language before any view is built. onCreateView inflates whatever layout a subclass returns from
 * getLayoutId. If inflation throws, it logs the error, shows an error dialog and sets
 * inflateFailed.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivan.util.CrashLogger;
import com.telvivan.util.ErrorDialog;
import com.telvivan.util.LocaleUtil;
import com.telvivan.selfiebeauty.camera.state.PrefsUtil;

public abstract class BaseFragment extends Fragment {
	/**
	 * Set when inflation threw; getView() is then null, so subclasses must check this before
	 * finding views.
	 */
	protected boolean inflateFailed;
	protected Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
		// Reads the "Language" preference, default 0, and applies it before onCreateView inflates
		// the layout.
		LocaleUtil.setLocale(activity, PrefsUtil.getInt(activity, "Language", 0));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		
		try {
			v = inflater.inflate(getLayoutId(), container, false);
		} catch (Exception e) {
			e.printStackTrace();
			CrashLogger.log(e);
			inflateFailed = true;
			new ErrorDialog(getActivity()).show();
		}

		// Null when inflation failed.
		return v;
	}
	
	protected abstract int getLayoutId();
}
