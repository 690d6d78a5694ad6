/*
 * Runs a paged level picker. init or initWith loads images, computes the cell grid and chooses the
 * start page. The pointer and key handlers then change the page or focus, or start a level. update
 * animates page scrolling, and paint draws all four pages shifted by scrollX. The page,
 * selectedRow and selectedCol fields are shared by input, update and paint. A selectedCol of -1 or
 * 5 means the previous-page or next-page arrow has focus instead of a cell. A level starts by
 * switching to a LoadingScreen with its global level number, and release drops images so the next
 * init reloads them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.Screen;
import Core.SoundManager;

/**
 * Level picker with four pages of 15 levels each, laid out as 3 rows by 5 columns.
 * GameMain.levelIds[page] is treated as the highest selectable global level number on that page.
 */
public final class LevelSelectScreen extends Screen {
   private Image[] bgImages;
   private Image[] starImages;
   private Image focusImage;
   private Image[] lockImages;
   private Image[] arrowImages;
   private Image starImage;
   /**
    * Top-left corner of the 315×189 checkerboard, which is centered on screen; on a 320×240 screen
    * offsetX is 2 and offsetY is 25.
    */
   private int offsetX;
   private int offsetY;
   private int page;
   /**
    * Top-left corner of each grid cell as [row][col][x or y], shared by all pages; paint and hit
    * testing add the page shift, and paint adds 22 px to reach the cell center.
    */
   private int[][][] cellPositions;
   private Image backgroundCache;
   /**
    * Horizontal shift of page 0; page p is on screen when scrollX equals -p * screenWidth.
    */
   private int scrollX;
   private int lastTouchX;
   /**
    * Pixels still to move in the current page flip; set to screenWidth when a flip starts and
    * drained by update.
    */
   private int scrollSpeed;
   private boolean scrolling;
   /**
    * 1 moves scrollX up, toward earlier pages; 0 moves it down, toward later pages.
    */
   private byte scrollDirection;
   private int selectedRow;
   private int selectedCol;
   /**
    * Star positions relative to a cell's corner, indexed by star count minus one, for one to four
    * stars.
    */
   private int[][][] starOffsets;
   private ButtonSprite[] buttons;
   /**
    * Set by ShopButtonAction; while true, paint skips the buttons, and nothing in this class
    * clears it.
    */
   public boolean buttonsHidden;

   public final void init() {
      // 315 and 189 are the checkerboard size (15 and 9 tiles of 21 px), so these center it.
      this.offsetX = (GameMain.screenWidth - 315) / 2;
      this.offsetY = (GameMain.screenHeight - 189) / 2;
      this.loadImages();
      this.cellPositions = new int[3][5][2];
      int yOffset = 0;
      // On screens taller than 240 px the grid is lifted by 12 px.
      if(GameMain.screenHeight > 240) {
         yOffset = 12;
      }

      int row;
      int col;
      for(row = 0; row < 3; ++row) {
         for(col = 0; col < 5; ++col) {
            // Cells are 55 px apart horizontally and 58 px vertically. Example on a 320×240
            // screen: col 4 has x = 24 + 220 + 0 = 244, and row 2 has y = 44 + 116 = 160.
            this.cellPositions[row][col][0] = 24 + col * 55 + (GameMain.screenWidth - 320) / 2;
            this.cellPositions[row][col][1] = 44 + row * 58 + (GameMain.screenHeight - 240) / 2 - yOffset;
         }
      }

      this.scrollX = 0;
      this.scrolling = false;
      this.selectedRow = 0;
      this.selectedCol = 0;
      this.starOffsets = new int[][][]{{{22, 49}}, {{14, 49}, {29, 49}}, {{9, 45}, {22, 49}, {34, 45}}, {{4, 43}, {15, 49}, {28, 49}, {39, 43}}};

      // start on the last unlocked page
      for(row = 0; row < 4; ++row) {
         // Later indexes overwrite earlier ones, so page ends as the highest unlocked index; if no
         // page is unlocked, page keeps its previous value.
         if(GameMain.unlocked[row]) {
            this.page = row;
         }
      }

      // Places that page on screen with no scroll animation.
      this.scrollX = -this.page * GameMain.screenWidth;
      // Focus starts on the page's highest level. Example: page 1 with levelIds[1] = 22 gives 22 -
      // 15 - 1 = 6, so row 1, col 1.
      this.selectedRow = (GameMain.levelIds[this.page] - 15 * this.page - 1) / 5;
      this.selectedCol = (GameMain.levelIds[this.page] - 15 * this.page - 1) % 5;
   }

   /**
    * Same layout as init, but jumps straight to the given page with no scroll animation.
    */
   public final void initWith(int page) {
      this.offsetX = (GameMain.screenWidth - 315) / 2;
      this.offsetY = (GameMain.screenHeight - 189) / 2;
      this.loadImages();
      int yOffset = 0;
      if(GameMain.screenHeight > 240) {
         yOffset = 12;
      }

      this.cellPositions = new int[3][5][2];

      int row;
      int col;
      for(row = 0; row < 3; ++row) {
         for(col = 0; col < 5; ++col) {
            this.cellPositions[row][col][0] = 24 + col * 55 + (GameMain.screenWidth - 320) / 2;
            this.cellPositions[row][col][1] = 44 + row * 58 + (GameMain.screenHeight - 240) / 2 - yOffset;
         }
      }

      this.page = page;
      if(page > 3) {
         page = 3;
      }

      this.scrollX = -GameMain.screenWidth * page;
      // Same focus rule as init: the cell of the page's highest level.
      this.selectedRow = (GameMain.levelIds[page] - page * 15 - 1) / 5;
      this.selectedCol = (GameMain.levelIds[page] - page * 15 - 1) % 5;
      this.scrolling = false;
      this.starOffsets = new int[][][]{{{22, 49}}, {{14, 49}, {29, 49}}, {{9, 45}, {22, 49}, {34, 45}}, {{4, 43}, {15, 49}, {28, 49}, {39, 43}}};
   }

   private void loadButtons() {
      try {
         ShopButtonAction shopAction = new ShopButtonAction(this);
         BackButtonAction backAction = new BackButtonAction(this);
         this.buttons = new ButtonSprite[2];
         Image shopIcon = Image.createImage("/icon/shop.png");
         Image focusIcon = Image.createImage("/icon/focus.png");
         Image backIcon = Image.createImage("/icon/back.png");
         // Buttons sit near the bottom-left (shop) and bottom-right (back) corners and share
         // focusIcon.
         this.buttons[0] = new ButtonSprite(shopIcon, focusIcon, 1 + shopIcon.getWidth() / 2, GameMain.screenHeight - 1 - shopIcon.getHeight() / 2, shopAction);
         this.buttons[1] = new ButtonSprite(backIcon, focusIcon, GameMain.screenWidth - 1 - shopIcon.getWidth() / 2, GameMain.screenHeight - 1 - shopIcon.getHeight() / 2, backAction);
      } catch (IOException e) {
         ;
      }

   }

   public final void pointerSwiped(int zone, int x, int y, int duration, int startX, int startY) {
      super.pointerSwiped(zone, x, y, duration, startX, startY);
      // a horizontal drag of more than 60 pixels flips the page
      if(Math.abs(startX -= this.lastTouchX) > 60 && !this.scrolling) {
         this.scrolling = true;
         if(startX > 0) {
            this.scrollDirection = 1;
            if(this.page > 0) {
               --this.page;
            }
         } else {
            this.scrollDirection = 0;
            if(this.page < 3) {
               ++this.page;
            }
         }

         // update drains this by up to 20 px per frame.
         this.scrollSpeed = GameMain.screenWidth;
      }

   }

   /**
    * Empty, so nothing happens on press; cells are chosen on release.
    */
   public final void pointerPressed(int p, int x, int y) {
   }

   public final void pointerDragged(int x, int y) {
      super.pointerDragged(x, y);
      // Until loadImages has created the buttons, drags are ignored, including the lastTouchX
      // tracking that swipes need.
      if(this.buttons == null) {
         return;
      }

      // Remembered for pointerSwiped, which measures the drag against it.
      this.lastTouchX = x;
      if(this.buttons != null) {
         for(int i = 0; i < 2; ++i) {
            this.buttons[i].tryPress(x, y);
         }
      }

   }

   public final void pointerReleased(int unused, int x, int y) {
      super.pointerReleased(unused, x, y);
      if(buttons != null) {
         for(unused = 0; unused < 2; ++unused) {
            buttons[unused].tryHold(x, y);
         }
      }

      // cellPositions stays null until init or initWith has run.
      if(this.cellPositions == null) {
         ;
      } else {
         // Taps during a page scroll are ignored.
         if(!this.scrolling) {
            // On a locked page, no cell responds to taps.
            if(!GameMain.unlocked[this.page]) {
               return;
            }

            // Hit test: the column comes from 55 px steps and the row from 58 px steps, relative
            // to cell (0,0); a tap left of or above that cell hits none. Cells beyond the page's
            // highest level are ignored.
            unused = (x - this.cellPositions[0][0][0]) / 55;
            // The x check is separate because integer division rounds toward zero. On a 320×240
            // screen, cell (0,0) is at x 24, so a tap at x 10 gives (10 - 24) / 55 = 0 and would
            // otherwise hit column 0. Example tap at (140, 110): column 116 / 55 = 2 and row 66 /
            // 58 = 1, giving level 8 + 15 * page.
            if((y -= this.cellPositions[0][0][1]) < 0 || (y /= 58) >= 3 || x < this.cellPositions[0][0][0] || unused >= 5 || GameMain.levelIds[this.page] < y * 5 + unused + 1 + 15 * this.page) {
               return;
            }

            // first tap selects a cell, a second tap on the same cell starts it
            if(this.selectedRow != y || this.selectedCol != unused) {
               this.selectedRow = y;
               this.selectedCol = unused;
               return;
            }

            if(this.selectedRow == y && this.selectedCol == unused) {
               startLevel();
            }
         }

      }
   }

   private void startLevel() {
      // The column range check keeps the arrow focus values -1 and 5 from starting a level.
      if(this.selectedCol >= 0 && this.selectedCol < 5 && GameMain.unlocked[this.page]) {
         if(SoundManager.instance.isEnabled()) {
            SoundManager.instance.startPlayer(2);
         }

         // Example: page 2, row 1, col 3 gives 1 * 5 + 3 + 1 = 9, which starts as global level 39.
         int level = this.selectedRow * 5 + this.selectedCol + 1;
         // The cast below relies on changeScreen(11) making a LoadingScreen current.
         GameMain.instance.changeScreen((short)11, false);
         ((LoadingScreen)GameMain.instance.currentScreen).start((short)4, level + 15 * this.page);
      }

   }

   public final void keyPressed(int keyCode) {
      int lastLevel;
      // Key 14 moves focus one column down; the loop keeps stepping while the cell's global level
      // is above levelIds[page].
      if(keyCode == 14) {
         if(this.selectedCol > 0 && GameMain.unlocked[this.page]) {
            --this.selectedCol;
            lastLevel = GameMain.levelIds[this.page];

            while(lastLevel < this.selectedRow * 5 + this.selectedCol + 1 + this.page * 15) {
               --this.selectedCol;
            }
         } else {
            // -1 marks the "previous page" arrow as focused
            if(this.selectedCol == 0 && this.page > 0) {
               this.selectedCol = -1;
            } else if(!GameMain.unlocked[this.page] && this.page > 0) {
               this.selectedCol = -1;
            }
         }
      }

      // Key 15 moves focus one column up, and a cell past the page's highest level sends focus
      // straight to the next-page arrow. Example: with levelIds[0] = 7 and focus on row 1 col 1
      // (level 7), col 2 would be level 8, so col becomes 5.
      if(keyCode == 15) {
         if(this.selectedCol < 4 && GameMain.unlocked[this.page]) {
            ++this.selectedCol;
            lastLevel = GameMain.levelIds[this.page];
            if(lastLevel < this.selectedRow * 5 + this.selectedCol + 1 + this.page * 15) {
               this.selectedCol = 5;
            }
         } else {
            // 5 marks the "next page" arrow as focused
            if(this.selectedCol == 4 && this.page < 3) {
               this.selectedCol = 5;
            } else if(!GameMain.unlocked[this.page] && this.page < 3) {
               this.selectedCol = 5;
            }
         }
      }

      // Keys 12 and 13 move focus one row and undo the move if the new cell is past the page's
      // highest level.
      if(keyCode == 12 && this.selectedRow > 0) {
         --this.selectedRow;
         lastLevel = GameMain.levelIds[this.page];
         if(lastLevel < this.selectedRow * 5 + this.selectedCol + 1 + 15 * this.page) {
            ++this.selectedRow;
         }
      }

      if(keyCode == 13 && this.selectedRow < 2) {
         ++this.selectedRow;
         lastLevel = GameMain.levelIds[this.page];
         if(lastLevel < this.selectedRow * 5 + this.selectedCol + 1 + 15 * this.page) {
            --this.selectedRow;
         }
      }

      // Key 18 activates whatever has focus: an arrow starts a page flip the same way a swipe
      // does, and a cell starts its level.
      if(keyCode == 18) {
         if(this.selectedCol == -1) {
            this.scrolling = true;
            this.scrollDirection = 1;
            if(this.page > 0) {
               --this.page;
            }

            this.scrollSpeed = GameMain.screenWidth;
            return;
         }

         if(this.selectedCol == 5) {
            this.scrolling = true;
            this.scrollDirection = 0;
            if(this.page < 3) {
               ++this.page;
            }

            this.scrollSpeed = GameMain.screenWidth;
            return;
         }

         if(this.selectedRow >= 0 && this.selectedRow < 3) {
            this.startLevel();
            return;
         }
      } else {
         // Keys 19 and 20 call startHold on the shop button and the back button.
         if(keyCode == 19) {
            if(this.buttons != null) {
               this.buttons[0].startHold();
            }

            return;
         }

         if(keyCode == 20 && this.buttons != null) {
            this.buttons[1].startHold();
            return;
         }
      }

   }

   public final void update() {
      if(this.scrolling) {
         // Each frame moves scrollX by up to 20 px in scrollDirection until scrollSpeed reaches
         // zero. Example: a 240 px screen takes 12 frames; a 176 px screen takes 8 steps of 20 and
         // one of 16.
         if(this.scrollSpeed > 0) {
            // The last step moves what is left, so a width that is no multiple of 20 still ends
            // on the page.
            int step = Math.min(20, this.scrollSpeed);
            this.scrollSpeed -= step;
            if(this.scrollDirection == 1) {
               this.scrollX += step;
            } else {
               this.scrollX -= step;
            }

            // The clamps keep scrollX within the four pages, from -3 * screenWidth to 0, and end
            // the flip early at either edge.
            if(this.scrollX > 0) {
               this.scrollX = 0;
               this.scrollSpeed = 0;
            }

            if(this.scrollX < -GameMain.screenWidth * 3) {
               this.scrollX = -GameMain.screenWidth * 3;
               this.scrollSpeed = 0;
            }
         } else {
            // One frame after the distance is used up, scrolling ends and focus jumps to the new
            // page's highest level, as in init.
            this.scrolling = false;
            this.selectedRow = (GameMain.levelIds[this.page] - 15 * this.page - 1) / 5;
            this.selectedCol = (GameMain.levelIds[this.page] - 15 * this.page - 1) % 5;
            if((this.selectedCol != -1 && this.selectedCol != 5) || this.page == 0) {
               this.selectedCol = (GameMain.levelIds[this.page] - 15 * this.page - 1) % 5;
            }
         }
      }

      // Buttons tick every frame, whether or not a scroll is running.
      if(this.buttons != null) {
         for(int i = 0; i < 2; ++i) {
            this.buttons[i].tick();
         }
      }

   }

   public final void paint(Graphics g) {
      g.setColor(4804209);
      g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      if(this.backgroundCache == null) {
         // checkerboard background is built once into an offscreen image
         this.backgroundCache = Image.createImage(315, 189);
         Graphics cacheGraphics = this.backgroundCache.getGraphics();

         // 9 rows by 15 columns of 21 px tiles fill 315×189. bgImages[0] goes where the row and
         // column have the same parity and bgImages[1] goes elsewhere. Anchor 20 is TOP|LEFT.
         for(int row = 0; row < 9; ++row) {
            for(int col = 0; col < 15; ++col) {
               if(row % 2 == 0) {
                  if(col % 2 == 0) {
                     cacheGraphics.drawImage(this.bgImages[0], col * 21, row * 21, 20);
                  } else {
                     cacheGraphics.drawImage(this.bgImages[1], col * 21, row * 21, 20);
                  }
               } else if(col % 2 != 0) {
                  cacheGraphics.drawImage(this.bgImages[0], col * 21, row * 21, 20);
               } else {
                  cacheGraphics.drawImage(this.bgImages[1], col * 21, row * 21, 20);
               }
            }
         }
      }
      g.drawImage(this.backgroundCache, this.offsetX, this.offsetY, 20);

      int panelX;
      int index;
      for(int panel = 0; panel < 4; ++panel) {
         // Every page is drawn each frame, shifted by scrollX, so a flip shows neighbouring pages
         // sliding; parts off the screen fall outside the clip.
         panelX = this.scrollX + GameMain.screenWidth * panel;
         index = 0;

         for(int row = 0; row < 3; ++row) {
            for(int col = 0; col < 5; ++col) {
               // A cell is drawn open, with its number, only when its global level is at most
               // levelIds[panel] and the panel is unlocked; otherwise it gets lockImages[0].
               // Anchor 3 centers the image on the cell corner plus 22 px.
               if(GameMain.levelIds[panel] >= row * 5 + col + 1 + panel * 15 && GameMain.unlocked[panel]) {
                  g.drawImage(this.lockImages[1], panelX + this.cellPositions[row][col][0] + 22, this.cellPositions[row][col][1] + 22, 3);
                  // index counts cells 0 to 14 in row order, so index + 1 + panel * 15 is the
                  // global level number.
                  NumberFont.drawWhiteNumber(g, index + 1 + panel * 15, panelX + this.cellPositions[row][col][0] + 22, this.cellPositions[row][col][1] + 22, 3, false);
               } else {
                  g.drawImage(this.lockImages[0], panelX + this.cellPositions[row][col][0] + 22, this.cellPositions[row][col][1] + 22, 3);
               }

               // maxStars chooses the starOffsets layout. Every star gets starImages[1], and the
               // first earned ones get starImages[0] drawn over it. Example: maxStars 3 and earned
               // 2 draw three stars at (9,45), (22,49) and (34,45), covering the first two.
               int starCount = LevelData.maxStars[panel * 15 + row * 5 + col];
               int earned = GameMain.stageScores[panel * 15 + row * 5 + col][1];
               if(starCount > 0) {
                  int[][] offsets = this.starOffsets[starCount - 1];
                  for(int s = 0; s < starCount; ++s) {
                     g.drawImage(this.starImages[1], panelX + this.cellPositions[row][col][0] + offsets[s][0], this.cellPositions[row][col][1] + offsets[s][1], 3);
                     if(earned > s) {
                        g.drawImage(this.starImages[0], panelX + this.cellPositions[row][col][0] + offsets[s][0], this.cellPositions[row][col][1] + offsets[s][1], 3);
                     }
                  }
               }

               ++index;
            }
         }

         // When the current page is locked, shows LevelData.unlockThresholds[page] in a two-part
         // message with starImages[2] between the parts.
         if(!GameMain.unlocked[this.page]) {
            GameMain.instance.smallFont.drawString(g, new StringBuffer().append("Bạn cần ").append(LevelData.unlockThresholds[this.page]).toString(), GameMain.screenWidth / 2 - 15, 22, 3, 11780376);
            g.drawImage(this.starImages[2], GameMain.screenWidth / 2 - 7, 26, 3);
            GameMain.instance.smallFont.drawString(g, "để mở khóa", GameMain.screenWidth / 2 + 1, 22, 1, 11780376);
         }
      }

      g.drawImage(this.bgImages[2], 10, -3, 20);
      g.drawImage(this.bgImages[3], GameMain.screenWidth + 2, 3, 24);
      // The header page number follows scrollX rather than page, so it changes partway through a
      // flip: with a 240 px screen and scrollX at -300, 300 / 240 = 1, which shows 2.
      panelX = Math.abs(this.scrollX / GameMain.screenWidth) + 1;
      NumberFont.drawYellowNumber(g, panelX, 31, 17, 3, false);
      g.drawImage(this.starImage, GameMain.screenWidth - 68, 17, 3);
      NumberFont.drawWhiteNumber(g, GameMain.totalBonus, GameMain.screenWidth - 52, 11, 20, false);
      // The left arrow appears only after the first page, anchored VCENTER|LEFT at mid height;
      // arrowImages[1] marks that it has focus (selectedCol -1).
      if(this.page > 0) {
         if(this.selectedCol >= 0) {
            g.drawImage(this.arrowImages[0], 0, GameMain.screenHeight / 2, 6);
         } else {
            g.drawImage(this.arrowImages[1], 0, GameMain.screenHeight / 2, 6);
         }
      }

      // The right arrow is the arrow image mirrored (transform 2, TRANS_MIRROR), anchored
      // VCENTER|RIGHT at the right edge; it uses arrowImages[1] when selectedCol is 5.
      if(this.page < 3) {
         if(this.selectedCol < 5) {
            g.drawRegion(this.arrowImages[0], 0, 0, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight(), 2, GameMain.screenWidth, GameMain.screenHeight / 2, 10);
         } else {
            g.drawRegion(this.arrowImages[1], 0, 0, this.arrowImages[1].getWidth(), this.arrowImages[1].getHeight(), 2, GameMain.screenWidth, GameMain.screenHeight / 2, 10);
         }
      }

      // Cell focus is hidden during scrolls and while an arrow has focus.
      if(GameMain.unlocked[this.page] && !this.scrolling && this.selectedCol >= 0 && this.selectedCol < 5) {
         g.drawImage(this.focusImage, this.cellPositions[this.selectedRow][this.selectedCol][0] + 22, this.cellPositions[this.selectedRow][this.selectedCol][1] + 22, 3);
      }

      if(this.buttons != null && !this.buttonsHidden) {
         for(index = 0; index < 2; ++index) {
            this.buttons[index].paint(g);
         }
      }

   }

   /**
    * Arrays and buttons load only when null, so calls after release reload them; starImage and
    * focusImage load on every call. On an IOException the remaining images stay unloaded.
    */
   private void loadImages() {
      // Buttons load before the try block, since loadButtons catches its own IOException.
      if(this.buttons == null) {
         this.loadButtons();
      }

      try {
         if(this.bgImages == null) {
            this.bgImages = new Image[4];
            this.bgImages[0] = Image.createImage("/caro1.png");
            this.bgImages[1] = Image.createImage("/caro2.png");
            this.bgImages[2] = Image.createImage("/selectLv/do.png");
            this.bgImages[3] = Image.createImage("/selectLv/tim.png");
         }

         if(this.starImages == null) {
            this.starImages = new Image[3];
            this.starImages[0] = Image.createImage("/selectLv/sao1.png");
            this.starImages[1] = Image.createImage("/selectLv/sao2.png");
            this.starImages[2] = Image.createImage("/selectLv/sao22.png");
         }

         this.starImage = Image.createImage("/selectLv/sao.png");
         if(this.arrowImages == null) {
            this.arrowImages = new Image[2];
            this.arrowImages[0] = Image.createImage("/selectLv/nextbut1.png");
            this.arrowImages[1] = Image.createImage("/selectLv/nextbut2.png");
         }

         if(this.lockImages == null) {
            this.lockImages = new Image[2];
            this.lockImages[0] = Image.createImage("/selectLv/khoa.png");
            this.lockImages[1] = Image.createImage("/selectLv/pass.png");
         }

         this.focusImage = Image.createImage("/selectLv/focus.png");
         Image.createImage("/fill2.png");
      } catch (IOException e) {
         ;
      }

   }

   /**
    * After this, paint needs init or initWith to run first, since it reads bgImages, lockImages
    * and starImages without null checks; backgroundCache is rebuilt on the next paint.
    */
   public final void release() {
      this.bgImages = null;
      this.arrowImages = null;
      this.lockImages = null;
      this.starImage = null;
      this.starImages = null;
      this.backgroundCache = null;
      this.buttons = null;
   }

   /**
    * Ignores both parameters and shows overlay 12.
    */
   static void openShop(LevelSelectScreen screen, short code) {
      Screen.showOverlay((short)12);
   }

   /**
    * Ignores its arguments and switches to screen 1.
    */
   static void goBack(LevelSelectScreen screen, short code) {
      GameMain.instance.changeScreen((short)1, false);
   }
}
