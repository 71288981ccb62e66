package jp.co.cyberagent.android.gpuimage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the renderer library's filter (see README): it keeps the shader text and the
 * uniform values a filter hands it. No GLSL runs here.
 */
public class GPUImageFilter {
	public static final String VERTEX_SHADER = "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "void main() {\n"
			+ "  gl_Position = position;\n"
			+ "  textureCoordinate = inputTextureCoordinate.xy;\n"
			+ "}";
	public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";

	public final String vertexShader;
	public final String fragmentShader;
	private final Map<String, Float> uniforms = new HashMap<String, Float>();

	public GPUImageFilter() {
		this(VERTEX_SHADER, FRAGMENT_SHADER);
	}

	public GPUImageFilter(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}

	/**
	 * Sets a float uniform of the fragment shader.
	 */
	protected final void setFloat(String name, float value) {
		uniforms.put(name, value);
	}

	/**
	 * The value last set for a uniform, NaN when none was.
	 */
	public final float getFloat(String name) {
		Float value = uniforms.get(name);
		return value == null ? Float.NaN : value;
	}
}
