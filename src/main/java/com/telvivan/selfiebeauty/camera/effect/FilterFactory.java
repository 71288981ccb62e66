package com.telvivan.selfiebeauty.camera.effect;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The colour filters, in the order of the menu's filter_names: original, mono, sepia, warm, cool.
 */
public class FilterFactory {
	private static final String HEAD = "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "void main() {\n"
			+ "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "  float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n";
	private static final String[] COLOURS = { null,
			"vec3(l)",
			"vec3(l * 1.07, l * 0.74, l * 0.43)",
			"c.rgb * vec3(1.1, 1.0, 0.85)",
			"c.rgb * vec3(0.85, 1.0, 1.1)" };

	public FilterFactory(Context context) {
	}

	/**
	 * Type 0 and any type off the list give the plain filter.
	 */
	public GPUImageFilter createFilter(byte type, int width, int height) {
		if (type <= 0 || type >= COLOURS.length) {
			return new GPUImageFilter();
		}
		return new GPUImageFilter(GPUImageFilter.VERTEX_SHADER, HEAD + "  gl_FragColor = vec4(min(" + COLOURS[type] + ", vec3(1.0)), c.a);\n}");
	}
}
