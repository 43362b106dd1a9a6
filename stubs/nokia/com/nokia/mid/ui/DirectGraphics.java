/*
 * Stand-in for the Nokia UI API's DirectGraphics: draws an image, mirrored left to right when
 * FLIP_HORIZONTAL is given. DirectUtils.getDirectGraphics makes one.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/**
	 * 1 here; Nokia's FLIP_HORIZONTAL is 8192.
	 */
	int FLIP_HORIZONTAL = 1;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
