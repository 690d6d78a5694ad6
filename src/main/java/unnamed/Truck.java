/*
 * Holds a truck sprite's grid cell, pixel position and animation state. setGridPosition sets the
 * cell and the pixel position from LevelScreen.grid. In mode 2, update checks the four neighbours
 * in turn; a match on two updates starts the animation, and no match on two updates returns it to
 * idle. State 2 lifts the sprite until it becomes state 3, after which update only checks the
 * state values.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Truck
{
	/**
	 * Only mode 2 runs the neighbour checks.
	 */
	private int mode;
	// 0 idle, 1 animating, 2 rising, 3 finished
	public int state;
	public int screenX;
	public int screenY;
	private int gridRow;
	private int gridCol;
	public int frame;
	public int tickCount;
	private int stateTimer;
	/**
	 * One counter serves as the delay both to start the animation and to go idle, and each switch
	 * resets it.
	 */
	public int stepCount = 0;
	public Image[] frames;
	
	public Truck(int mode, Image[] images)
	{
		frames = images;
		this.mode = mode;
		state = 0;
	}
	
	public void reset()
	{
		// Counters, timer and position are kept.
		state = 0;
		frame = 0;
	}
	
	public void setGridPosition(int row, int col)
	{
		gridRow = row;
		gridCol = col;
		// The pixel position is the cell's stored x and y plus 10 and 21.
		screenX = LevelScreen.grid[row][col][0] + 10;
		screenY = LevelScreen.grid[row][col][1] + 21;
	}
	
	public void update()
	{
		if ((state != 2) && (state != 3))
		{
			if (mode == 2)
			{
				// Order is row-1, row+1, col-1, col+1; the first neighbour inside the bounds with
				// field 2 equal to 3 or field 4 equal to 1 wins.
				if ((gridRow > 4) && ((LevelScreen.grid[gridRow - 1][gridCol][2] == 3) || (LevelScreen.grid[gridRow - 1][gridCol][4] == 1)))
				{
					if (state == 0)
					{
						stepCount++;
						
						// The second matching update in state 0 starts the animation, e.g.
						// stepCount 0, 1, then 2 switches to state 1 at frame 1.
						if (stepCount > 1)
						{
							frame = 1;
							state = 1;
							stepCount = 0;
						}
					}
				}
				else if ((gridRow < 12) && ((LevelScreen.grid[gridRow + 1][gridCol][2] == 3) || (LevelScreen.grid[gridRow + 1][gridCol][4] == 1)))
				{
					if (state == 0)
					{
						stepCount++;
						
						if (stepCount > 1)
						{
							frame = 1;
							state = 1;
							stepCount = 0;
						}
					}
				}
				else if ((gridCol > 4) && ((LevelScreen.grid[gridRow][gridCol - 1][2] == 3) || (LevelScreen.grid[gridRow][gridCol - 1][4] == 1)))
				{
					if (state == 0)
					{
						stepCount++;
						
						if (stepCount > 1)
						{
							frame = 1;
							state = 1;
							stepCount = 0;
						}
					}
				}
				else if ((gridCol < 18) && ((LevelScreen.grid[gridRow][gridCol + 1][2] == 3) || (LevelScreen.grid[gridRow][gridCol + 1][4] == 1)))
				{
					if (state == 0)
					{
						stepCount++;
						
						if (stepCount > 1)
						{
							frame = 1;
							state = 1;
							stepCount = 0;
						}
					}
				}
				else
				{
					// This also runs in state 1, so two updates with no match stop the animation;
					// one match then one miss also reaches 2 here.
					stepCount++;
					
					if (stepCount > 1)
					{
						state = 0;
						frame = 0;
						stepCount = 0;
					}
				}
			}
		}
		
		if (state == 1)
		{
			tickCount++;
			
			// Frames 1 to 6 advance every third update and wrap, e.g. frame 6 becomes 7 and then
			// 1; frame 0 is the idle frame.
			if (tickCount > 2)
			{
				tickCount = 0;
				frame++;
				
				if (frame > 6)
				{
					frame = 1;
				}
			}
		}
		
		if (state == 2)
		{
			screenY -= 2;
			stateTimer++;
			
			// State 3 comes on the 13th rising update, after a rise of 26 pixels.
			if (stateTimer > 12)
			{
				state = 3;
				stateTimer = 0;
			}
		}
	}
}
