package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the renderer library's rotation type (see README): the four right-angle turns.
 */
public enum Rotation {
	NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

	final int degrees;

	Rotation(int degrees) {
		this.degrees = degrees;
	}

	/**
	 * Any other angle than 90, 180 or 270 gives NORMAL.
	 */
	public static Rotation fromInt(int degrees) {
		for (Rotation rotation : values()) {
			if (rotation.degrees == degrees) {
				return rotation;
			}
		}
		return NORMAL;
	}
}
