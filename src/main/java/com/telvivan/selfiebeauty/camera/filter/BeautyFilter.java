/*
 * A GPUImageFilter with a custom fragment shader whose uniforms Java sets by name through
 * setFloat. The constructor fixes textureSize, aspectRatio and the smoothing radius, and the
 * setters supply the rest. baseFilter is a separate plain filter that this class only stores and
 * returns.
 */
package com.telvivan.selfiebeauty.camera.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Skin smoothing with brightness, contrast and saturation in one pass. The smoothing averages
 * the neighbours on a ring of smoothRadius that are close in colour, and mixes the average in by
 * smoothIntensity. The base filter is applied before this pass.
 */
public class BeautyFilter extends GPUImageFilter {
	/**
	 * The eight samples lie at multiples of 0.785398 (a quarter of pi), 45 degrees apart. Each
	 * weighs 1 minus colourDistance times textureSize times 0.1, floored at 0, and the centre
	 * weighs 1. With textureSize 20, a sample 0.25 away in RGB weighs 0.5, and one 0.5 or more
	 * away is ignored, so borders between different colours stay sharp.
	 */
	static final String FRAGMENT_SHADER = "precision highp float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform float textureSize;\n"
			+ "uniform float aspectRatio;\n"
			+ "uniform float smoothRadius;\n"
			+ "uniform float smoothIntensity;\n"
			+ "uniform float brightness;\n"
			+ "uniform float contrast;\n"
			+ "uniform float saturation;\n"
			+ "void main() {\n"
			+ "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "  vec3 sum = color.rgb;\n"
			+ "  float weights = 1.0;\n"
			+ "  for (float i = 0.0; i < 8.0; i += 1.0) {\n"
			+ "    float angle = i * 0.785398;\n"
			+ "    vec2 offset = vec2(cos(angle), sin(angle) * aspectRatio) * smoothRadius;\n"
			+ "    vec3 sample = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
			+ "    float weight = max(0.0, 1.0 - distance(sample, color.rgb) * textureSize * 0.1);\n"
			+ "    sum += sample * weight;\n"
			+ "    weights += weight;\n"
			+ "  }\n"
			+ "  vec3 rgb = mix(color.rgb, sum / weights, smoothIntensity) + vec3(brightness);\n"
			+ "  rgb = (rgb - vec3(0.5)) * contrast + vec3(0.5);\n"
			+ "  float luminance = dot(rgb, vec3(0.2125, 0.7154, 0.0721));\n"
			+ "  gl_FragColor = vec4(mix(vec3(luminance), rgb, saturation), color.a);\n"
			+ "}";

	/**
	 * Starts as a plain GPUImageFilter.
	 */
	private GPUImageFilter baseFilter = new GPUImageFilter();

	public BeautyFilter(int textureSize, float radius, int width, int height) {
		super(VERTEX_SHADER, FRAGMENT_SHADER);
		setFloat("textureSize", textureSize);
		// height must not be 0; 1080 x 1920 gives 0.5625, and scaling the y offset by it makes the
		// sample ring round in pixels.
		setFloat("aspectRatio", (float) width / height);
		// The other four uniforms are left to their setters; intensity and brightness 0 with
		// contrast and saturation 1 leave the image unchanged.
		setSmoothRadius(radius);
	}

	public void setBaseFilter(GPUImageFilter filter) {
		baseFilter = filter;
	}

	public GPUImageFilter getBaseFilter() {
		return baseFilter;
	}

	public void setSmoothRadius(float radius) {
		// A fraction of the texture width, because the y offset is scaled by aspectRatio.
		setFloat("smoothRadius", radius);
	}

	public void setSmoothIntensity(float intensity) {
		// 0 keeps the pixel and 1 takes the full neighbour average; values in between blend
		// linearly.
		setFloat("smoothIntensity", intensity);
	}

	public void setBrightness(float brightness) {
		// Added to each channel after smoothing, in the 0 to 1 colour range.
		setFloat("brightness", brightness);
	}

	public void setContrast(float contrast) {
		// Scales the distance from mid grey 0.5: at 2, a channel of 0.7 becomes 0.9.
		setFloat("contrast", contrast);
	}

	public void setSaturation(float saturation) {
		// 0 gives grey luminance, 1 keeps the colour, and values above 1 push past it.
		setFloat("saturation", saturation);
	}
}
