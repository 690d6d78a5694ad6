/*
 * Draws a framed box with wrapped text inside it. The frame is tiled from three images: images[0]
 * is the corner, images[1] the horizontal edge and images[2] the vertical edge. Mirror and
 * rotation transforms reuse each one for the opposite sides. The interior gets a solid fill first.
 * Text is then cut into lines that fit bigFont within the panel, with breaks preferred at spaces.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MessagePanel {	
	private String text;
	private Image[] images;
	public int x, y;
	public int width, height;
	public MessagePanel(Image[] images, String text, int width, int height, int x, int y) {
		this.text = text;
		this.images = images;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public final void paint(Graphics g) {
		g.setColor(0x7a3240);
		// Fills only the interior, inset by one corner tile on each side, so the frame tiles drawn
		// afterwards cover the border.
		g.fillRect(x + images[0].getWidth(), y + images[0].getHeight(), width - (images[0].getWidth() << 1), height - (images[0].getHeight() << 1));
		// The grid is counted in corner-tile units: width 200 with 20-pixel corners gives 10
		// columns. Right and bottom pieces are anchored to x + width - 1 and y + height - 1, so
		// they sit on the panel's last pixel even when the size is not a tile multiple.
		for (int row = 0; row < height / images[0].getHeight(); row++) {
			for (int col = 0; col < width / images[0].getWidth(); col++) {				
				
				// 4 corners
				if ((row == 0 && col == 0)|| (row == height / images[0].getHeight() - 1 && col == 0)) {
					// The bottom-left corner reuses the top-left image flipped with
					// TRANS_MIRROR_ROT180, anchored at its bottom-left corner.
					if (row == 0 && col == 0)
						g.drawImage(images[0], x, y, Graphics.TOP | Graphics.LEFT);
					else
						g.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y
								+ height - 1, Graphics.BOTTOM | Graphics.LEFT);
				} else if ((row == 0 && col == width / images[0].getWidth()- 1)|| (row == height / images[0].getHeight() - 1 && col == width / images[0].getWidth() - 1)) {
					if (row == 0 && col == width / images[0].getWidth() - 1)
						g.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), Sprite.TRANS_MIRROR,
								x + width - 1, y, Graphics.TOP | Graphics.RIGHT);
					else
						g.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), Sprite.TRANS_ROT180,
								x + width - 1, y + height - 1, Graphics.BOTTOM | Graphics.RIGHT);
				} 				
				// edges top/bottom
				else if ((row == 0 || row == height / images[0].getHeight() - 1) && (col > 0 && col < width / images[0].getWidth() - 1)) {
					if (row == 0) {
						g.drawImage(images[1], x + images[0].getWidth() * col, y, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawRegion(images[1], 0, 0, images[1].getWidth(), images[1].getHeight(), Sprite.TRANS_ROT180, x + images[0].getWidth() * col, y
								+ height - 1, Graphics.BOTTOM | Graphics.LEFT);
					}
				}
				// edges left/right
				else if(row > 0 && col == 0  && row < height / images[0].getHeight() - 1)
				{					
					// Rows are counted in images[0] height, so the left and right edge tiles line
					// up only when images[2] has the same height.
					g.drawImage(images[2], x,  y + images[2].getHeight() * row, Graphics.TOP | Graphics.LEFT);
				}
				else if(row > 0 && col == width / images[0].getWidth()  - 1  && row < height / images[0].getHeight() - 1)
				{				
					g.drawRegion(images[2], 0, 0, images[2].getWidth(), images[2].getHeight(), Sprite.TRANS_MIRROR, x + width - 1, y + images[2].getHeight() * row, Graphics.TOP | Graphics.RIGHT);					
				}
				
			}
		}

		// This guard also keeps charAt(end) below from running on an empty string.
		if(this.text.equals("") == false)
		{
			Core.PixelFont font = Core.GameMain.instance.bigFont;
			// Lines stay 50 pixels narrower than the panel, and characters are appended one at a
			// time until that width is reached.
			int maxWidth = this.width - 50;
			int length = this.text.length();
			String line = "";
			int start = 0;
			int end = 0;
			int lines = 0;
			while (true) {
				// Width is measured before a character is appended, so a line can end up one
				// character wider than maxWidth.
				if (font.stringWidth(line) < maxWidth) {
					line = new StringBuffer().append(line).append(this.text.charAt(end)).toString();
					if (end != length - 1) {
						end++;
						continue;
					}
				}
				// wrap at the last space so that words are not split
				if (end != length - 1 && this.text.charAt(end + 1) != ' ') {
					int lastEnd = end;
					for (; (this.text.charAt(end + 1) != ' ' || this.text.charAt(end) == ' ') && end != start; end--) {}
					if (end == start) {
						end = lastEnd;
					}
				}
				// Each line sits 50 pixels below the top at the horizontal middle, with rows
				// glyphSize + 5 apart: with glyphSize 12, the third line is at y + 84.
				font.drawString(g, this.text.substring(start, end + 1), this.x + this.width / 2, this.y + 50 + lines * (font.glyphSize + 5), 2, 0);
				lines++;
				if (end == length - 1) {
					break;
				}
				// Skips the spaces after the break so the next line starts on a non-space
				// character, stopping at the last index.
				for (start = end + 1; start != length - 1 && this.text.charAt(start) == ' '; start++) {}
				// A last character after the spaces still makes a line of its own.
				if (start == length - 1 && this.text.charAt(start) == ' ') {
					break;
				}
				end = start;
				line = "";
			}
		}
	}
}
