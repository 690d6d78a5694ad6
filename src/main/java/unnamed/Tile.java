/*
 * Grid cell with an image and four open-side flags; updateOpenSides closes a side whenever the
 * neighbouring LevelScreen.grid cell has value 1 or 15 in field 2.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tile
{
	public int gridX;
	public int gridY;
	/**
	 * Indexes map to gridX-1, gridX+1, gridY-1 and gridY+1; the flags only ever close.
	 */
	private boolean[] openSides = new boolean [] { true, true, true, true };
	public Image image;
	
	public Tile(Image[] spriteSheet, Image background)
	{
		image = background;
	}
	
	/**
	 * All four neighbours must exist in the grid, so the cell must not lie on an edge.
	 */
	public void updateOpenSides()
	{
		if (LevelScreen.grid[gridX - 1][gridY][2] == 1 || LevelScreen.grid[gridX - 1][gridY][2] == 15)
		{
			openSides[0] = false;
		}
		
		if (LevelScreen.grid[gridX + 1][gridY][2] == 1 || LevelScreen.grid[gridX + 1][gridY][2] == 15)
		{
			openSides[1] = false;
		}
		
		if (LevelScreen.grid[gridX][gridY - 1][2] == 1 || LevelScreen.grid[gridX][gridY - 1][2] == 15)
		{
			openSides[2] = false;
		}
		
		if (LevelScreen.grid[gridX][gridY + 1][2] == 1 || LevelScreen.grid[gridX][gridY + 1][2] == 15)
		{
			openSides[3] = false;
		}
	}
}
