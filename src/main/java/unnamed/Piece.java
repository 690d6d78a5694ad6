/*
 * Keeps one multi-block piece on the shared LevelScreen.grid, whose squares hold screen x and y at
 * indexes 0 and 1, a cell type at 2, an owner at 3 and a blocked flag at 4. LevelData.offsets
 * gives, per piece type and rotation, the first block's offset from origin and each other block's
 * offset from the first block. cells is where the piece is marked on the grid, and nextCells is a
 * candidate position built by updateCells or moveToTouch. tryRotate and settle check nextCells
 * against the playable area and other owners' squares before tryRotate or placeOnBoard moves the
 * marks. A caller runs tick each frame for bouncing, frame switching, delayed settling and
 * following the touch, and draw paints at the drawX and drawY that updateDrawPos derives from
 * nextCells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Piece {
    private int drawX;
    private int drawY;
    private int pieceType;
    private int rotation;
    /**
     * Fixed at construction from the offsets entry of the starting rotation, and used as the
     * length of cells and nextCells for every later rotation.
     */
    public int blockCount;
    /**
     * Value written into index 2 of each square the piece marks.
     */
    private int cellType;
    private int owner;
    private Image[] images;
    /**
     * Board column and row of each block as currently marked on the grid; the blocked check and
     * the effect overlay read these.
     */
    public int[][] cells;
    /**
     * Candidate column and row of each block; the draw position comes from here, so the image
     * follows a drag before the grid marks move.
     */
    public int[][] nextCells;
    /**
     * Reference point for updateCells and for placeOnBoard outside touch mode; tryRotate
     * recomputes it from the new first block, while moveToTouch and the touch-mode branch of
     * placeOnBoard leave it unchanged.
     */
    private int[] origin;
    private int settleTicks;
    private int bounceSpeed;
    private int bounceFrames;
    public boolean turning;
    private int moveCount;
    public boolean dragging;
    private boolean blocked;
    private int style;
    /**
     * Added to every image index in draw: 0 normally, altFrameOffset (style + 1) while blocked, so
     * for styles 0 to 3 images holds style + 1 normal frames followed by as many alternate ones.
     * Example: style 2 uses images 0 to 2, and 3 to 5 while blocked.
     */
    private int frameOffset;
    private int altFrameOffset;
    /**
     * Index into effectImages: kind 2 starts at 0 and tick cycles it through 0, 1, 2; the
     * constructor fixes it at 3 for every other kind.
     */
    private int animFrame;
    private int animTick;
    /**
     * Last touch cell seen while dragging; rotate reuses it so a turned piece stays under the
     * touch.
     */
    private int touchX = 0;
    private int touchY = 0;
    /**
     * Only kind 1 can rotate; kind 2 animates its effect and draws it on two blocks; any kind
     * above 0 draws an effect overlay.
     */
    public int kind;
    private Image[] effectImages;
    private boolean bouncing = false;
    private boolean freshPlacement;
    /**
     * Index of the grabbed block, set by selectAt; it starts at -1, so moveToTouch needs a
     * selectAt that found a block before it runs.
     */
    private int selectedCell = -1;
    /**
     * Counter for the frame switch in tick, reset whenever a frame is set, so switching to the
     * alternate frame takes 3 ticks and switching back takes 4.
     */
    public int tickCounter = 0;

    /**
     * Sets origin from the start position plus the first block's rotation-0 offset, whatever
     * rotation is given, then marks the grid. On this first placeOnBoard, cells still holds zeros,
     * so its clearing steps act on grid square (0, 0).
     */
    public Piece(Image[] images, int pieceType, int rotation, int startX, int startY, int kind, int owner, int style, Image[] effectImages) {
        this.cellType = 6;
        this.owner = owner;
        this.images = images;
        this.pieceType = pieceType;
        this.rotation = rotation;
        this.origin = new int[2];
        this.origin[0] = LevelData.offsets[this.pieceType][0][0][0] + startX;
        this.origin[1] = LevelData.offsets[this.pieceType][0][0][1] + startY;
        this.blockCount = LevelData.offsets[this.pieceType][rotation].length;
        this.cells = new int[this.blockCount][2];
        this.nextCells = new int[this.blockCount][2];
        this.kind = kind;
        // freshPlacement makes the first placeOnBoard use the origin even in touch mode.
        this.freshPlacement = true;
        // updateCells must follow so that nextCells, drawX and drawY are filled before the first
        // tick or draw.
        this.placeOnBoard();
        this.updateCells();
        this.settleTicks = 0;
        this.turning = false;
        this.blocked = false;
        this.style = style;
        this.frameOffset = 0;
        this.altFrameOffset = style + 1;
        this.kind = kind;
        if (kind != 2) {
            this.animFrame = 3;
        }
        this.effectImages = effectImages;
    }

    /**
     * Advances rotation 0, 1, 2, 3, 0 and restarts the settle countdown in tick; it only builds a
     * new candidate in nextCells and leaves the grid untouched until settle places it. Does
     * nothing unless kind is 1.
     */
    public final void rotate() {
        if (this.kind != 1) {
            return;
        }

        if (this.rotation < 3) {
            this.rotation++;
        } else {
            this.rotation = 0;
        }

        this.settleTicks = 0;
        this.turning = true;
        // Outside touch mode, a dragged piece is turned around the grabbed block at the last touch
        // position, not around its origin.
        if (this.dragging && !Core.GameMain.touchMode) {
            this.moveToTouch(this.touchX, this.touchY);
        } else {
            this.updateCells();
        }
    }

    /**
     * Starts a hop of drawY with speed -2 over 4 frames, so tick moves drawY by -2, -1, 0, +1, +2
     * over five ticks (net 0) and clears bouncing on the sixth. A call during a hop does nothing;
     * any updateDrawPos call, such as each tick of a drag, overwrites drawY mid-hop.
     */
    public final void startBounce() {
        if (this.bouncing) {
            return;
        }

        this.bouncing = true;
        this.bounceSpeed = -2;
        this.bounceFrames = Math.abs(this.bounceSpeed) << 1;
    }

    // Moves the piece onto nextCells if every target cell is inside the board and free
    public final boolean tryRotate() {
        byte invalid = 0;
        boolean moved = false;

        for (int i = 0; i < this.blockCount; i++) {
            // A target fails if it lies outside columns 4 to 12 or rows 4 to 18, or its square has
            // a nonzero type owned by someone else; squares of the piece's own owner pass, so the
            // piece may overlap its old position.
            if (this.nextCells[i][0] < 4 || this.nextCells[i][0] >= 13 || this.nextCells[i][1] < 4 || this.nextCells[i][1] >= 19 || LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][2] != 0 && LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][3] != this.owner) {
                invalid = 1;
                break;
            }

            // Own squares of type 13 or 14 are refused even though the piece owns them.
            if ((LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][2] == 13 || LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][2] == 14) && LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][3] == this.owner) {
                invalid = 1;
                break;
            }
        }

        // On success cell 0 moves first and origin is recomputed from it, so later updateCells
        // calls build from the new place.
        if (invalid == 0) {
            LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][2] = 0;
            LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][3] = -1;
            LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][4] = 0;
            this.cells[0][0] = this.nextCells[0][0];
            this.cells[0][1] = this.nextCells[0][1];
            this.origin[0] = this.cells[0][0] - LevelData.offsets[this.pieceType][this.rotation][0][0];
            this.origin[1] = this.cells[0][1] - LevelData.offsets[this.pieceType][this.rotation][0][1];

            // Each other block is rebuilt from the new cell 0 plus its table offset, not copied
            // from nextCells.
            for (int cell = 1; cell < this.blockCount; cell++) {
                boolean unique = true;

                // During this scan earlier entries already hold new positions and later ones still
                // hold old positions; a match with either keeps the old square marked.
                for (int i = 0; i < this.blockCount; i++) {
                    if (cell != i && this.cells[cell][0] == this.cells[i][0] && this.cells[cell][1] == this.cells[i][1]) {
                        unique = false;
                    }
                }
                // The old square is cleared only when no other block stands on it, so a block
                // already moved onto it keeps its mark.
                if (unique) {
                    LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][2] = 0;
                    LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][3] = -1;
                    LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][4] = 0;
                }

                this.cells[cell][0] = this.cells[0][0] + LevelData.offsets[this.pieceType][this.rotation][cell][0];
                this.cells[cell][1] = this.cells[0][1] + LevelData.offsets[this.pieceType][this.rotation][cell][1];
                LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][2] = this.cellType;
                LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][3] = this.owner;
                LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][4] = 0;
            }

            // Cell 0 is marked again last, once the other blocks have moved.
            LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][2] = this.cellType;
            LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][3] = this.owner;
            LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][4] = 0;
            // Success also ends a drag and the blocked state; turning and settleTicks are left for
            // tick to handle.
            moved = true;
            this.blocked = false;
            this.dragging = false;
        }

        // False means nothing changed, because a refused target stops the check before any grid
        // write.
        return moved;
    }

    // Clears the old cells on the board and marks the piece's new cells
    private void placeOnBoard() {
        // Uses the same clear, move, mark order as tryRotate so squares shared by old and new
        // positions stay marked.
        LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][2] = 0;
        LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][3] = -1;
        LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][4] = 0;
        // In touch mode, a piece that is already on the board is placed at nextCells, its dragged
        // position. The first placement always uses the origin.
        if (Core.GameMain.touchMode && !this.freshPlacement) {
            // This branch leaves origin as it was, so after a touch drag origin no longer matches
            // the marked position.
            this.cells[0][0] = this.nextCells[0][0];
            this.cells[0][1] = this.nextCells[0][1];
        } else {
            this.cells[0][0] = this.origin[0] + LevelData.offsets[this.pieceType][this.rotation][0][0];
            this.cells[0][1] = this.origin[1] + LevelData.offsets[this.pieceType][this.rotation][0][1];
            this.freshPlacement = false;
        }

        for (int cell = 1; cell < this.blockCount; cell++) {
            boolean unique = true;

            for (int other = 0; other < this.blockCount; other++) {
                if (cell != other && this.cells[cell][0] == this.cells[other][0] && this.cells[cell][1] == this.cells[other][1]) {
                    unique = false;
                }
            }
            if (unique) {
                LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][2] = 0;
                LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][3] = -1;
                LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][4] = 0;
            }

            this.cells[cell][0] = this.cells[0][0] + LevelData.offsets[this.pieceType][this.rotation][cell][0];
            this.cells[cell][1] = this.cells[0][1] + LevelData.offsets[this.pieceType][this.rotation][cell][1];
            LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][2] = this.cellType;
            LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][3] = this.owner;
            LevelScreen.grid[this.cells[cell][0]][this.cells[cell][1]][4] = 0;
        }

        LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][2] = this.cellType;
        LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][3] = this.owner;
        LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][4] = 0;
        // Also drops the board's selection index.
        LevelScreen.selectedIndex = -1;
    }

    /**
     * Builds the candidate from origin and the current rotation: cell 0 at origin plus its offset,
     * the rest relative to cell 0. Example: origin (6, 8), cell 0 offset (1, 0) and cell 1 offset
     * (0, 1) give (7, 8) and (7, 9).
     */
    private void updateCells() {
        this.nextCells[0][0] = this.origin[0] + LevelData.offsets[this.pieceType][this.rotation][0][0];
        this.nextCells[0][1] = this.origin[1] + LevelData.offsets[this.pieceType][this.rotation][0][1];

        for (int i = 1; i < this.blockCount; i++) {
            this.nextCells[i][0] = this.nextCells[0][0] + LevelData.offsets[this.pieceType][this.rotation][i][0];
            this.nextCells[i][1] = this.nextCells[0][1] + LevelData.offsets[this.pieceType][this.rotation][i][1];
        }

        this.updateDrawPos();
    }

    /**
     * Puts the grabbed block on the touched cell and rebuilds the rest around it, with no bounds
     * check; settle or tryRotate validates later. Example: grabbed block 2 with offset (1, 0)
     * dropped on (8, 10) puts cell 0 at (7, 10).
     */
    private void moveToTouch(int touchX, int touchY) {
        this.nextCells[this.selectedCell][0] = touchX;
        this.nextCells[this.selectedCell][1] = touchY;
        int offsetX = 0;
        int offsetY = 0;
        // Cell 0's table offset is relative to origin, not to cell 0, so nothing is subtracted
        // when cell 0 itself is grabbed.
        if (this.selectedCell != 0) {
            offsetX = LevelData.offsets[this.pieceType][this.rotation][this.selectedCell][0];
            offsetY = LevelData.offsets[this.pieceType][this.rotation][this.selectedCell][1];
        }

        this.nextCells[0][0] = this.nextCells[this.selectedCell][0] - offsetX;
        this.nextCells[0][1] = this.nextCells[this.selectedCell][1] - offsetY;
        int anchorX = this.nextCells[0][0];
        int anchorY = this.nextCells[0][1];

        for (int i = 1; i < this.blockCount; i++) {
            this.nextCells[i][0] = anchorX + LevelData.offsets[this.pieceType][this.rotation][i][0];
            this.nextCells[i][1] = anchorY + LevelData.offsets[this.pieceType][this.rotation][i][1];
        }

        this.updateDrawPos();
    }

    /**
     * Starts a drag from board cell (cellX, cellY); dragging is set even if no block stands there,
     * in which case selectedCell keeps its previous value.
     */
    public final void selectAt(int cellX, int cellY) {
        this.dragging = true;

        for (int i = 0; i < this.blockCount; i++) {
            if (this.cells[i][0] == cellX && this.cells[i][1] == cellY) {
                this.selectedCell = i;
                break;
            }
        }

        this.blocked = false;
        this.moveCount = 0;
    }

    /**
     * Runs from tick once the turn delay passes and checks nextCells with the same rules as
     * tryRotate. A refused position makes rotate try the next rotation and restart the delay, so a
     * kind 1 piece steps through rotations until one fits. Outside touch mode a fitting position
     * is not placed while dragging.
     */
    private void settle() {
        boolean invalid = false;

        for (int i = 0; i < this.blockCount; i++) {
            if (this.nextCells[i][0] < 4 || this.nextCells[i][0] >= 13 || this.nextCells[i][1] < 4 || this.nextCells[i][1] >= 19 || LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][2] != 0 && LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][3] != this.owner) {
                invalid = true;
                break;
            }

            if ((LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][2] == 13 || LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][2] == 14) && LevelScreen.grid[this.nextCells[i][0]][this.nextCells[i][1]][3] == this.owner) {
                invalid = true;
                break;
            }
        }

        if (invalid) {
            this.rotate();
        } else if (!this.dragging || Core.GameMain.touchMode) {
            // placeOnBoard takes the first block from nextCells in touch mode and from origin
            // outside it.
            this.placeOnBoard();
            LevelScreen.selectedIndex = -1;
            this.dragging = false;
            this.turning = false;
        }
    }

    /**
     * Picks drawX and drawY from the screen coordinates (grid indexes 0 and 1) of particular
     * blocks of nextCells, chosen per piece type and rotation. 21 is added to x exactly where draw
     * uses a RIGHT anchor (rotations 1 and 2) and to y where it uses a BOTTOM anchor (rotations 2
     * and 3).
     */
    public final void updateDrawPos() {
        // Types 7 and 17 take one axis from the last block and the other from the first: x from
        // the last at rotations 0 and 2, y from the last at rotations 1 and 3.
        if (this.pieceType != 7 && this.pieceType != 17) {
            // Type 16 reads block 5 at rotation 0, so it needs at least six blocks, and the
            // second-to-last block at rotations 2 and 3.
            if (this.pieceType == 16) {
                if (this.rotation == 0) {
                    this.drawX = LevelScreen.grid[this.nextCells[5][0]][this.nextCells[5][1]][0];
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1];
                    return;
                }

                if (this.rotation == 1) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0] + 21;
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1];
                    return;
                }

                if (this.rotation == 2) {
                    this.drawX = LevelScreen.grid[this.nextCells[this.blockCount - 2][0]][this.nextCells[this.blockCount - 2][1]][0] + 21;
                    this.drawY = LevelScreen.grid[this.nextCells[this.blockCount - 2][0]][this.nextCells[this.blockCount - 2][1]][1] + 21;
                    return;
                }

                if (this.rotation == 3) {
                    this.drawX = LevelScreen.grid[this.nextCells[this.blockCount - 2][0]][this.nextCells[this.blockCount - 2][1]][0];
                    this.drawY = LevelScreen.grid[this.nextCells[this.blockCount - 2][0]][this.nextCells[this.blockCount - 2][1]][1] + 21;
                }
            } else if (this.pieceType == 19) {
                // Type 19 mixes the first and last blocks, swapping which axis each supplies
                // between rotations.
                if (this.rotation == 0) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0];
                    this.drawY = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][1];
                    return;
                }

                if (this.rotation == 1) {
                    this.drawX = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][0] + 21;
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1];
                    return;
                }

                if (this.rotation == 2) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0] + 21;
                    this.drawY = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][1] + 21;
                    return;
                }

                if (this.rotation == 3) {
                    this.drawX = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][0];
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1] + 21;
                }
            } else if (this.pieceType == 28) {
                // Type 28 sets a position only at rotation 0; at other rotations drawX and drawY
                // keep their last values.
                if (this.rotation == 0) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0];
                    this.drawY = LevelScreen.grid[this.nextCells[2][0]][this.nextCells[2][1]][1];
                    return;
                }
            } else {
                // Every other type takes both coordinates from the first block.
                if (this.rotation == 0) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0];
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1];
                    return;
                }

                if (this.rotation == 1) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0] + 21;
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1];
                    return;
                }

                if (this.rotation == 2) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0] + 21;
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1] + 21;
                    return;
                }

                if (this.rotation == 3) {
                    this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0];
                    this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1] + 21;
                }
            }
        } else {
            if (this.rotation == 0) {
                this.drawX = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][0];
                this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1];
                return;
            }

            if (this.rotation == 1) {
                this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0] + 21;
                this.drawY = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][1];
                return;
            }

            if (this.rotation == 2) {
                this.drawX = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][0] + 21;
                this.drawY = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][1] + 21;
                return;
            }

            if (this.rotation == 3) {
                this.drawX = LevelScreen.grid[this.nextCells[0][0]][this.nextCells[0][1]][0];
                this.drawY = LevelScreen.grid[this.nextCells[this.blockCount - 1][0]][this.nextCells[this.blockCount - 1][1]][1] + 21;
            }
        }
    }

    /**
     * touchX and touchY are the board cell under the touch; they are used only while dragging.
     */
    public final void tick(int touchX, int touchY) {
        if (this.bouncing) {
            if (this.bounceFrames >= 0) {
                this.drawY += this.bounceSpeed;
                this.bounceSpeed++;
                this.bounceFrames--;
            } else {
                this.bouncing = false;
            }
        }

        // The frame switch reads the blocked state left by the previous tick's check at the end of
        // this method, so the image lags the board by at least one tick.
        if (this.blocked) {
            this.tickCounter++;
            if (this.tickCounter > 2) {
                this.frameOffset = this.altFrameOffset;
                this.tickCounter = 0;
            }
        } else {
            this.tickCounter++;
            if (this.tickCounter > 3) {
                this.frameOffset = 0;
                this.tickCounter = 0;
            }
        }

        // Kind 2 steps its effect frame every third tick: 0, 1, 2, 0.
        if (this.kind == 2) {
            this.animTick++;
            if (this.animTick > 2) {
                this.animTick = 0;
                this.animFrame++;
                if (this.animFrame > 2) {
                    this.animFrame = 0;
                }
            }
        }

        // In touch mode, following the touch also needs LevelScreen.dragging. turning is not
        // cleared before settle, so settle keeps retrying until it places the piece.
        if (Core.GameMain.touchMode) {
            if (this.turning) {
                this.settleTicks++;
                if (this.settleTicks > 6) {
                    this.settle();
                }
            }

            if (this.dragging && LevelScreen.dragging) {
                this.moveToTouch(touchX, touchY);
                this.blocked = false;
                this.moveCount++;
                this.touchX = touchX;
                this.touchY = touchY;
            }
        } else {
            // Here turning is cleared before settle, and only rotate, called by settle on a
            // refused position, sets it again.
            if (this.turning) {
                this.settleTicks++;
                if (this.settleTicks > 6) {
                    this.turning = false;
                    this.settle();
                }
            }

            // Outside touch mode the piece follows the touch whenever it is dragging, without
            // checking LevelScreen.dragging.
            if (this.dragging) {
                this.moveToTouch(touchX, touchY);
                this.blocked = false;
                this.moveCount++;
                this.touchX = touchX;
                this.touchY = touchY;
            }
        }

        // A cell is blocked when a neighbouring cell of another owner is type 3 or already blocked
        boolean free = true;

        for (int i = 0; i < this.blockCount; i++) {
            // Each neighbour is checked only when it lies inside columns 4 to 12 and rows 4 to 18,
            // and a neighbour of type 2 never blocks.
            if (this.cells[i][0] > 4 && (LevelScreen.grid[this.cells[i][0] - 1][this.cells[i][1]][2] == 3 || LevelScreen.grid[this.cells[i][0] - 1][this.cells[i][1]][4] == 1) && LevelScreen.grid[this.cells[i][0] - 1][this.cells[i][1]][3] != this.owner && LevelScreen.grid[this.cells[i][0] - 1][this.cells[i][1]][2] != 2) {
                LevelScreen.grid[this.cells[i][0]][this.cells[i][1]][4] = 1;
                free = false;
            }

            if (this.cells[i][0] < 12 && (LevelScreen.grid[this.cells[i][0] + 1][this.cells[i][1]][2] == 3 || LevelScreen.grid[this.cells[i][0] + 1][this.cells[i][1]][4] == 1) && LevelScreen.grid[this.cells[i][0] + 1][this.cells[i][1]][3] != this.owner && LevelScreen.grid[this.cells[i][0] + 1][this.cells[i][1]][2] != 2) {
                LevelScreen.grid[this.cells[i][0]][this.cells[i][1]][4] = 1;
                free = false;
            }

            if (this.cells[i][1] > 4 && (LevelScreen.grid[this.cells[i][0]][this.cells[i][1] - 1][2] == 3 || LevelScreen.grid[this.cells[i][0]][this.cells[i][1] - 1][4] == 1) && LevelScreen.grid[this.cells[i][0]][this.cells[i][1] - 1][3] != this.owner && LevelScreen.grid[this.cells[i][0]][this.cells[i][1] - 1][2] != 2) {
                LevelScreen.grid[this.cells[i][0]][this.cells[i][1]][4] = 1;
                free = false;
            }

            if (this.cells[i][1] < 18 && (LevelScreen.grid[this.cells[i][0]][this.cells[i][1] + 1][2] == 3 || LevelScreen.grid[this.cells[i][0]][this.cells[i][1] + 1][4] == 1) && LevelScreen.grid[this.cells[i][0]][this.cells[i][1] + 1][3] != this.owner && LevelScreen.grid[this.cells[i][0]][this.cells[i][1] + 1][2] != 2) {
                LevelScreen.grid[this.cells[i][0]][this.cells[i][1]][4] = 1;
                free = false;
            }
        }

        // A dragged piece is never blocked; the else branch below then clears any flags the loop
        // just set.
        if (this.dragging) {
            free = true;
        }

        // A blocked piece flags all its squares, so those squares block adjacent pieces of other
        // owners on their next tick and the state spreads.
        if (!free) {
            this.blocked = true;

            for (int i = 0; i < this.blockCount; i++) {
                LevelScreen.grid[this.cells[i][0]][this.cells[i][1]][4] = 1;
                // Each square's owner is rewritten along with the flag.
                LevelScreen.grid[this.cells[i][0]][this.cells[i][1]][3] = this.owner;
            }
        } else {
            this.blocked = false;

            for (int i = 0; i < this.blockCount; i++) {
                LevelScreen.grid[this.cells[i][0]][this.cells[i][1]][4] = 0;
            }
        }
    }

    /**
     * Paints the piece at drawX, drawY with the MIDP anchors 20, 24, 40 and 36 (TOP|LEFT,
     * TOP|RIGHT, BOTTOM|RIGHT, BOTTOM|LEFT) for rotations 0 to 3.
     */
    public final void draw(Graphics graphics) {
        // Style 0 has a single image and turns it with drawRegion transforms 5, 3 and 6, the
        // Sprite values for 90, 180 and 270 degrees.
        if (this.style == 0) {
            if (this.rotation == 0) {
                graphics.drawImage(this.images[0 + this.frameOffset], this.drawX, this.drawY, 20);
            } else if (this.rotation == 1) {
                graphics.drawRegion(this.images[0 + this.frameOffset], 0, 0, this.images[0 + this.frameOffset].getWidth(), this.images[0].getHeight(), 5, this.drawX, this.drawY, 24);
            } else if (this.rotation == 2) {
                graphics.drawRegion(this.images[0 + this.frameOffset], 0, 0, this.images[0 + this.frameOffset].getWidth(), this.images[0].getHeight(), 3, this.drawX, this.drawY, 40);
            } else if (this.rotation == 3) {
                graphics.drawRegion(this.images[0 + this.frameOffset], 0, 0, this.images[0 + this.frameOffset].getWidth(), this.images[0].getHeight(), 6, this.drawX, this.drawY, 36);
            }
        } else if (this.style == 1) {
            // Style 1 has two images, one for rotations 0 and 2 and one for 1 and 3; opposite
            // rotations differ only in anchor.
            if (this.rotation == 0) {
                graphics.drawImage(this.images[0 + this.frameOffset], this.drawX, this.drawY, 20);
            } else if (this.rotation == 1) {
                graphics.drawImage(this.images[1 + this.frameOffset], this.drawX, this.drawY, 24);
            } else if (this.rotation == 2) {
                graphics.drawImage(this.images[0 + this.frameOffset], this.drawX, this.drawY, 40);
            } else if (this.rotation == 3) {
                graphics.drawImage(this.images[1 + this.frameOffset], this.drawX, this.drawY, 36);
            }
        } else if (this.style == 2) {
            // Style 2 has three images; rotation 3 mirrors image 0, or image 1 for piece type 4,
            // with transform 2 (TRANS_MIRROR).
            if (this.rotation == 0) {
                graphics.drawImage(this.images[0 + this.frameOffset], this.drawX, this.drawY, 20);
            } else if (this.rotation == 1) {
                graphics.drawImage(this.images[1 + this.frameOffset], this.drawX, this.drawY, 24);
            } else if (this.rotation == 2) {
                graphics.drawImage(this.images[2 + this.frameOffset], this.drawX, this.drawY, 40);
            } else if (this.rotation == 3) {
                if (this.pieceType != 4) {
                    graphics.drawRegion(this.images[0 + this.frameOffset], 0, 0, this.images[0 + this.frameOffset].getWidth(), this.images[0].getHeight(), 2, this.drawX, this.drawY, 36);
                } else {
                    graphics.drawRegion(this.images[1 + this.frameOffset], 0, 0, this.images[1 + this.frameOffset].getWidth(), this.images[1 + this.frameOffset].getHeight(), 2, this.drawX, this.drawY, 36);
                }
            }
        } else if (this.rotation == 0) {
            // Any other style has one image per rotation, indexes 0 to 3.
            graphics.drawImage(this.images[0 + this.frameOffset], this.drawX, this.drawY, 20);
        } else if (this.rotation == 1) {
            graphics.drawImage(this.images[1 + this.frameOffset], this.drawX, this.drawY, 24);
        } else if (this.rotation == 2) {
            graphics.drawImage(this.images[2 + this.frameOffset], this.drawX, this.drawY, 40);
        } else if (this.rotation == 3) {
            graphics.drawImage(this.images[3 + this.frameOffset], this.drawX, this.drawY, 36);
        }

        // The overlay is placed on cells, the marked grid position, not nextCells, so during a
        // drag it stays where the piece was last placed; anchor 3 (HCENTER|VCENTER) centres it on
        // the square's coordinates plus 10.
        if (this.kind > 0) {
            // Kind 2 marks both the first and the last block, each drawn 3 pixels higher.
            if (this.kind == 2) {
                graphics.drawImage(this.effectImages[this.animFrame], LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][0] + 10, LevelScreen.grid[this.cells[0][0]][this.cells[0][1]][1] + 10 - 3, 3);
                graphics.drawImage(this.effectImages[this.animFrame], LevelScreen.grid[this.cells[this.blockCount - 1][0]][this.cells[this.blockCount - 1][1]][0] + 10, LevelScreen.grid[this.cells[this.blockCount - 1][0]][this.cells[this.blockCount - 1][1]][1] + 10 - 3, 3);
            } else if (this.pieceType != 3 && this.pieceType != 21) {
                // Other kinds mark one block: block 3 for type 3, block 2 for types 21 and 24,
                // otherwise the middle block blockCount / 2, such as block 2 of a five-block
                // piece.
                if (this.pieceType != 24) {
                    graphics.drawImage(this.effectImages[this.animFrame], LevelScreen.grid[this.cells[this.blockCount / 2][0]][this.cells[this.blockCount / 2][1]][0] + 10, LevelScreen.grid[this.cells[this.blockCount / 2][0]][this.cells[this.blockCount / 2][1]][1] + 10, 3);
                } else {
                    graphics.drawImage(this.effectImages[this.animFrame], LevelScreen.grid[this.cells[2][0]][this.cells[2][1]][0] + 10, LevelScreen.grid[this.cells[2][0]][this.cells[2][1]][1] + 10, 3);
                }
            } else if (this.pieceType != 21) {
                graphics.drawImage(this.effectImages[this.animFrame], LevelScreen.grid[this.cells[3][0]][this.cells[3][1]][0] + 10, LevelScreen.grid[this.cells[3][0]][this.cells[3][1]][1] + 10, 3);
            } else {
                graphics.drawImage(this.effectImages[this.animFrame], LevelScreen.grid[this.cells[2][0]][this.cells[2][1]][0] + 10, LevelScreen.grid[this.cells[2][0]][this.cells[2][1]][1] + 10, 3);
            }
        }
    }
}
