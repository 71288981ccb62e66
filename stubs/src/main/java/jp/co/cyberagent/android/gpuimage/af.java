package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the renderer library's rotation type (see README): the four right-angle turns.
 */
public enum af {
	NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

	final int degrees;

	af(int degrees) {
		this.degrees = degrees;
	}

	/**
	 * Any other angle than 90, 180 or 270 gives NORMAL.
	 */
	public static af a(int degrees) {
		for (af rotation : values()) {
			if (rotation.degrees == degrees) {
				return rotation;
			}
		}
		return NORMAL;
	}
}
