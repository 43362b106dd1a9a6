/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no package registry serves. Only the
 * members this game calls: getDirectGraphics, over the MIDP 2.0 Graphics it is given.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				// Only FLIP_HORIZONTAL is applied in this stub; Nokia's DirectGraphics also does
				// FLIP_VERTICAL and the ROTATE_ flags, which are ignored here.
				if ((manipulation & FLIP_HORIZONTAL) != 0)
					g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
				else
					g.drawImage(img, x, y, anchor);
			}
		};
	}
}
