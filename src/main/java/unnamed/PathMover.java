/*
 * Animates a tile that extends link images along routes to linked cells when a neighbouring cell
 * triggers it, and retracts them otherwise. Every position is drawn from LevelScreen.grid pixel
 * positions. setup() turns the route cells and their link lists into per-link step records, so it
 * must run before update() or draw(). update() runs once per tick: it checks the anchor cell's
 * four neighbours and switches between extending and retracting once its counter passes 2. It
 * writes a flag into LevelScreen.grid that the same check in an adjacent mover reads, then moves
 * each link position 2 px toward its target. draw() reads the same step records and clips each
 * link image beside its route cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PathMover
{

    /**
     * Both flags start false, so update() moves no link until the counter first passes 2; mode
     * keeps its default 0, so draw() begins with the retracted images.
     */
    public PathMover(Image images[], int index)
    {
        counter = 0;
        this.images = images;
        attacking = false;
        returning = false;
    }

    /**
     * Args: tileX and tileY are the anchor cell. cells holds each route's cell as {x, y}. links[r]
     * lists the route indices linked from route r. blockCells holds block cells and blockCount is
     * how many of them are used. Needs LevelScreen.grid already laid out, since start positions
     * are read from its pixel coordinates.
     */
    public final void setup(int tileX, int tileY, int cells[][], int links[][], int blockCells[][], int blockCount, int padType)
    {
        this.tileX = tileX;
        this.tileY = tileY;
        // One route per entry of cells; links needs at least as many entries, and a route can hold
        // at most 7 links, because route rows have 10 ints with links starting at index 3.
        routeCount = cells.length;
        steps = new float[routeCount][][];
        route = new int[routeCount][10];
        this.blockCells = blockCells;
        this.blockCount = blockCount;
        for(int r = 0; r < routeCount; r++)
        {
            route[r][0] = cells[r][0];
            route[r][1] = cells[r][1];
            route[r][2] = links[r].length;
        }

        // Runs only after every route's cell is stored, because each link reads its target route's
        // cell, which may come later in the array.
        for(int r = 0; r < routeCount; r++)
        {
            int linked[] = links[r];
            steps[r] = new float[linked.length][3];
            for(int l = 0; l < linked.length; l++)
            {
                route[r][l + 3] = linked[l];
                // Same first coordinate, so the link runs along the second one, and draw() uses
                // grid entry [0] as a horizontal pixel position here. Direction 0 means the target
                // has the larger second coordinate and 1 the smaller; a link to its own cell
                // matches neither and keeps direction 0 and position 0.
                if(route[r][0] == route[linked[l]][0])
                {
                    if(route[r][1] - route[linked[l]][1] < 0)
                    {
                        steps[r][l][1] = 0.0F;
                        steps[r][l][2] = LevelScreen.grid[route[r][0]][route[r][1]][0];
                    } else
                    if(route[r][1] - route[linked[l]][1] > 0)
                    {
                        steps[r][l][1] = 1.0F;
                        steps[r][l][2] = LevelScreen.grid[route[r][0]][route[r][1]][0] + 21;
                    }
                    // Half the span in pixels at 21 px per cell, counting both end cells, with
                    // integer division before the float store. Example: second coordinates 6 and 9
                    // give (3 + 1) * 21 / 2 = 42.
                    steps[r][l][0] = ((Math.abs(route[linked[l]][1] - route[r][1]) + 1) * 21) / 2;
                } else
                if(route[r][1] == route[linked[l]][1])
                {
                    // Same second coordinate: direction 2 means the target has the larger first
                    // coordinate and 3 the smaller, both using grid entry [1], the vertical pixel
                    // position in draw(). A link whose cells differ in both coordinates matches
                    // neither branch and keeps an all-zero step record.
                    if(route[r][0] - route[linked[l]][0] < 0)
                    {
                        steps[r][l][1] = 2.0F;
                        steps[r][l][2] = LevelScreen.grid[route[r][0]][route[r][1]][1];
                    } else
                    if(route[r][0] - route[linked[l]][0] > 0)
                    {
                        steps[r][l][1] = 3F;
                        steps[r][l][2] = LevelScreen.grid[route[r][0]][route[r][1]][1] + 21;
                    }
                    // Same half-span formula minus 4 px. Example: first coordinates 3 and 5 give
                    // 63 / 2 = 31 in integer division, then 31 - 4 = 27.
                    steps[r][l][0] = ((Math.abs(route[linked[l]][0] - route[r][0]) + 1) * 21) / 2 - 4F;
                }
            }

        }

    }

    public final void update()
    {
        // Neighbours are checked left, right, up, down, and the first that holds is taken. A
        // neighbour triggers when its grid entry [2] is 3 or its entry [4] is 1, the flag this
        // method sets on an extended mover's own cell. The bounds keep the neighbour's first index
        // between 4 and 12 and its second between 4 and 18.
        if(tileX > 4 && (LevelScreen.grid[tileX - 1][tileY][2] == 3 || LevelScreen.grid[tileX - 1][tileY][4] == 1))
        {
            // counter is shared by all five branches and is reset only when it passes 2, so ticks
            // carry over between conditions: two idle ticks followed by one triggered tick already
            // switch to extending.
            counter++;
            if(counter > 2)
            {
                returning = false;
                attacking = true;
                mode = 1;
                // While extending, block cells marked 13 or 14 are cleared to 0; the retract
                // branch writes 13 back only on cells that are 0.
                for(int i = 0; i < blockCount; i++)
                    if(LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 13 || LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 14)
                        LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] = 0;

                // Marks this mover's cell so an adjacent mover's neighbour check fires; the
                // retract branch clears it back to 0.
                LevelScreen.grid[tileX][tileY][4] = 1;
                counter = 0;
            }
        } else
        if(tileX < 12 && (LevelScreen.grid[tileX + 1][tileY][2] == 3 || LevelScreen.grid[tileX + 1][tileY][4] == 1))
        {
            counter++;
            if(counter > 2)
            {
                attacking = true;
                returning = false;
                mode = 1;
                for(int i = 0; i < blockCount; i++)
                    if(LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 13 || LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 14)
                        LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] = 0;

                LevelScreen.grid[tileX][tileY][4] = 1;
                counter = 0;
            }
        } else
        if(tileY > 4 && (LevelScreen.grid[tileX][tileY - 1][2] == 3 || LevelScreen.grid[tileX][tileY - 1][4] == 1))
        {
            counter++;
            if(counter > 2)
            {
                attacking = true;
                returning = false;
                mode = 1;
                for(int i = 0; i < blockCount; i++)
                    if(LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 13 || LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 14)
                        LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] = 0;

                LevelScreen.grid[tileX][tileY][4] = 1;
                counter = 0;
            }
        } else
        if(tileY < 18 && (LevelScreen.grid[tileX][tileY + 1][2] == 3 || LevelScreen.grid[tileX][tileY + 1][4] == 1))
        {
            counter++;
            if(counter > 2)
            {
                attacking = true;
                returning = false;
                mode = 1;
                for(int i = 0; i < blockCount; i++)
                    if(LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 13 || LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 14)
                        LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] = 0;

                LevelScreen.grid[tileX][tileY][4] = 1;
                counter = 0;
            }
        } else
        {
            // No neighbour triggers, so once the counter passes 2 the mover switches to retracting
            // and mode 0.
            counter++;
            if(counter > 2)
            {
                attacking = false;
                returning = true;
                mode = 0;
                for(int i = 0; i < blockCount; i++)
                    if(LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] == 0)
                        LevelScreen.grid[blockCells[i][0]][blockCells[i][1]][2] = 13;

                LevelScreen.grid[tileX][tileY][4] = 0;
                counter = 0;
            }
        }
        // Each switch sets the two flags as opposites, so at most one of the two loops runs per
        // tick; before the first switch neither runs.
        if(attacking && !returning)
        {
            // Each link moves 2 px per tick toward its extended position and snaps onto it on the
            // last step. Example, direction 0 with cell position 100 and half length 42: the
            // target is 100 - 42 + 21 - 1 = 78, so the position goes 100, 98, ..., 80 and is then
            // set to 78.
            for(int i = 0; i < routeCount; i++)
                for(int j = 0; j < route[i][2]; j++)
                    if(steps[i][j][1] == 0.0F)
                    {
                        if(steps[i][j][2] > LevelScreen.grid[route[i][0]][route[i][1]][0] - steps[i][j][0] + 21F - 1.0F)
                            steps[i][j][2] -= 2.0F;
                        else
                            steps[i][j][2] = LevelScreen.grid[route[i][0]][route[i][1]][0] - steps[i][j][0] + 21F - 1.0F;
                    } else
                    if(steps[i][j][1] == 1.0F)
                    {
                        if(steps[i][j][2] < (LevelScreen.grid[route[i][0]][route[i][1]][0] + 4) + steps[i][j][0] - 3F)
                            steps[i][j][2] += 2.0F;
                        else
                            steps[i][j][2] = (LevelScreen.grid[route[i][0]][route[i][1]][0] + 4) + steps[i][j][0] - 3F;
                    } else
                    if(steps[i][j][1] == 2.0F)
                    {
                        if(steps[i][j][2] > (LevelScreen.grid[route[i][0]][route[i][1]][1] + 10) - steps[i][j][0] + 3F)
                            steps[i][j][2] -= 2.0F;
                        else
                            steps[i][j][2] = (LevelScreen.grid[route[i][0]][route[i][1]][1] + 10) - steps[i][j][0] + 3F;
                    } else
                    if(steps[i][j][1] == 3F)
                        if(steps[i][j][2] < LevelScreen.grid[route[i][0]][route[i][1]][1] + steps[i][j][0] + 3F)
                            steps[i][j][2] += 2.0F;
                        else
                            steps[i][j][2] = LevelScreen.grid[route[i][0]][route[i][1]][1] + steps[i][j][0] + 3F;
            return;
        }
        if(returning)
        {
            // Retract targets equal the start positions setup() gave each direction (cell edge, or
            // cell edge + 21), so a fully retracted link is back in its freshly set-up state.
            for(int i = 0; i < routeCount; i++)
                for(int j = 0; j < route[i][2]; j++)
                    if(steps[i][j][1] == 0.0F)
                    {
                        if(steps[i][j][2] < LevelScreen.grid[route[i][0]][route[i][1]][0])
                            steps[i][j][2] += 2.0F;
                        else
                            steps[i][j][2] = LevelScreen.grid[route[i][0]][route[i][1]][0];
                    } else
                    if(steps[i][j][1] == 1.0F)
                    {
                        if(steps[i][j][2] > (LevelScreen.grid[route[i][0]][route[i][1]][0] + 21))
                            steps[i][j][2] -= 2.0F;
                        else
                            steps[i][j][2] = LevelScreen.grid[route[i][0]][route[i][1]][0] + 21;
                    } else
                    if(steps[i][j][1] == 2.0F)
                    {
                        if(steps[i][j][2] < LevelScreen.grid[route[i][0]][route[i][1]][1])
                            steps[i][j][2] += 2.0F;
                        else
                            steps[i][j][2] = LevelScreen.grid[route[i][0]][route[i][1]][1];
                    } else
                    if(steps[i][j][1] == 3F)
                        if(steps[i][j][2] > (LevelScreen.grid[route[i][0]][route[i][1]][1] + 21))
                            steps[i][j][2] -= 2.0F;
                        else
                            steps[i][j][2] = LevelScreen.grid[route[i][0]][route[i][1]][1] + 21;

        }
    }

    public final void draw(Graphics g)
    {
        // Modes 0 and 1 pick images[1] and images[0] for the anchor, centred 10 px into its cell
        // (anchor 3 is HCENTER | VCENTER).
        if(mode == 0)
        {
            g.drawImage(images[1], LevelScreen.grid[tileX][tileY][0] + 10, LevelScreen.grid[tileX][tileY][1] + 10, 3);
        } else
        if(mode == 1)
            g.drawImage(images[0], LevelScreen.grid[tileX][tileY][0] + 10, LevelScreen.grid[tileX][tileY][1] + 10, 3);
        for(int i = 0; i < routeCount; i++)
        {
            // Route cell image, images[2] while extending and images[3] while retracting, anchored
            // HCENTER | BOTTOM at the cell's x + 10 and y + 21.
            if(mode == 1)
            {
                g.drawImage(images[2], LevelScreen.grid[route[i][0]][route[i][1]][0] + 10, LevelScreen.grid[route[i][0]][route[i][1]][1] + 21, 33);
            } else
            if(mode == 0)
                g.drawImage(images[3], LevelScreen.grid[route[i][0]][route[i][1]][0] + 10, LevelScreen.grid[route[i][0]][route[i][1]][1] + 21, 33);
            int count = route[i][2];
            for(int j = 0; j < count; j++)
            {
                if(steps[i][j][1] == 0.0F)
                {
                    // The clip's left edge stays at cell x + 17, while its right edge works out to
                    // position + halfLen. That equals the image's right edge under anchor 24
                    // (RIGHT | TOP), so only the part right of the fixed edge shows.
                    int offset = 4;
                    g.setClip(LevelScreen.grid[route[i][0]][route[i][1]][0] + 21 - offset, 0, (int)(steps[i][j][0] - 21F + offset - (LevelScreen.grid[route[i][0]][route[i][1]][0] - steps[i][j][2])), Core.GameMain.screenHeight);
                    g.drawImage(images[4], (int)(steps[i][j][2] + steps[i][j][0]), LevelScreen.grid[route[i][0]][route[i][1]][1], 24);
                    // Each branch restores the full-screen clip so that later drawing is not cut.
                    g.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
                } else
                if(steps[i][j][1] == 1.0F)
                {
                    // Mirror of direction 0: the clip's left edge works out to position - halfLen,
                    // the image's left edge under anchor 20 (LEFT | TOP), and its right edge stays
                    // at cell x + 4. Transform 2 is Sprite.TRANS_MIRROR.
                    g.setClip((int)((LevelScreen.grid[route[i][0]][route[i][1]][0] + 21) - steps[i][j][0] + (steps[i][j][2] - (LevelScreen.grid[route[i][0]][route[i][1]][0] + 21))), 0, (int)(steps[i][j][0] - 21F + 4F - (steps[i][j][2] - (LevelScreen.grid[route[i][0]][route[i][1]][0] + 21))), Core.GameMain.screenHeight);
                    g.drawRegion(images[4], 0, 0, images[4].getWidth(), images[4].getHeight(), 2, (int)(steps[i][j][2] - steps[i][j][0]), LevelScreen.grid[route[i][0]][route[i][1]][1], 20);
                    g.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
                } else
                if(steps[i][j][1] == 2.0F)
                {
                    // Shows only the part at or below the cell's top pixel; images[5] is anchored
                    // HCENTER | BOTTOM with its bottom at position + halfLen + 3.
                    g.setClip(0, LevelScreen.grid[route[i][0]][route[i][1]][1], Core.GameMain.screenWidth, Core.GameMain.screenHeight);
                    g.drawImage(images[5], LevelScreen.grid[route[i][0]][route[i][1]][0] + 10 + 1, (int)(steps[i][j][2] + steps[i][j][0]) + 3, 33);
                    g.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
                } else
                if(steps[i][j][1] == 3F)
                {
                    // Shows only rows above cell y - 10; transform 3 is Sprite.TRANS_ROT180 and
                    // anchor 17 is HCENTER | TOP, which puts the image top at position - halfLen.
                    g.setClip(0, 0, Core.GameMain.screenWidth, LevelScreen.grid[route[i][0]][route[i][1]][1] - 10);
                    g.drawRegion(images[5], 0, 0, images[5].getWidth(), images[5].getHeight(), 3, LevelScreen.grid[route[i][0]][route[i][1]][0] + 10 + 1, (int)(steps[i][j][2] - steps[i][j][0]), 17);
                    g.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
                }
            }

        }

    }

    /**
     * Anchor cell indexing LevelScreen.grid; update() reads its four neighbours and writes its
     * entry [4].
     */
    public int tileX;
    public int tileY;

    private Image images[];
    // per route and link: half length, direction (0-3), current position
    private float steps[][][];
    /**
     * 0 while retracting and 1 while extending; selects which images draw() uses.
     */
    private int mode;
    /**
     * Ticks since the last switch, reset to 0 each time it passes 2.
     */
    public int counter;
    /**
     * Each switch sets it as the opposite of returning.
     */
    private boolean attacking;
    public boolean returning;

    // per route: cell x, cell y, link count, then the linked route indices
    private int route[][];
    private int routeCount;
    /**
     * Cells whose grid entry [2] update() toggles between 0 and 13; only the first blockCount rows
     * are read.
     */
    public int blockCells[][];
    private int blockCount;
}
