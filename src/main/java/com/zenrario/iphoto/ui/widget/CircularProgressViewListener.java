package com.zenrario.iphoto.ui.widget;

/**
 * Receives progress, reset and mode change events from a circular progress view. It is
 * package-private, so only classes in this package can implement it.
 */
interface CircularProgressViewListener {

	/**
	 * Method for communicating progress update to listener.
	 * 
	 * @param progress
	 *            The current progress.
	 */
	void onProgressUpdate(float progress);

	/**
	 * Method for communicating the end of the progress update to listener.
	 * 
	 * @param progress
	 *            The current progress.
	 */
	void onProgressUpdateEnd(float progress);

	/**
	 * Method for communicating when the animation has been reset.
	 */
	void onAnimationReset();

	/**
	 * Method for communicating when the mode (determinate to indeterminate)
	 * has been changed.
	 *
	 * @param isIndeterminate
	 *            True if in indeterminate mode, false if in determinate mode.
	 */
	void onModeChanged(boolean isIndeterminate);

}
