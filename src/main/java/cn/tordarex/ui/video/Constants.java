/*
 * Holds process-wide static state: a shared Canvas and the saved playback position in ms, where -1
 * means none is saved.
 */
package cn.tordarex.ui.video;

import android.graphics.Canvas;

public class Constants {
	private static Canvas canvas;
	
	public static int playPosition = -1;
	
	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}
	
}
