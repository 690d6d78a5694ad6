package unnamed;

import javax.microedition.lcdui.Image;

// 블록 하나를 이루는 조각들의 그룹
public final class PieceGroup {
   /**
    * Each row holds board x and y of one piece; only the first size rows are used.
    */
   public int[][] cells;
   public Image[] images;
   public int size;
   public boolean blocked = false;

   
   public PieceGroup(Image[] images, int[][] cells, int size) {
      this.images = images;
      this.cells = cells;
      this.size = size;
   }
   /**
    * A neighbor whose field 2 is 0x3, or whose field 4 is 1, locks every piece in the group and
    * sets blocked. The first such neighbor ends the scan. Neighbors are checked only from x 4 to
    * 12 and y 4 to 18, so pieces on those edges skip the outward side. The group's own pieces
    * never count: their lock is cleared before the scan and set again only if a neighbor outside
    * the group still locks them.
    */
   public final void lockIfTouching(){
      boolean isAbleToMove = true; 
      for(int k = 0; k < size; k++)
         LevelScreen.grid[(cells[k][0])][(cells[k][1])][4] = 0;
      for (int i = 0; i < size; i++) {
         int x = cells[i][0];
         int y = cells[i][1];
         if(x > 4){
            // 왼쪽으로 못 움직일 때
            if(LevelScreen.grid[x - 1][y][2] == 0x3 ||
               LevelScreen.grid[x - 1][y][4] == 1){
               isAbleToMove = false;
               for(int k = 0; k < size; k++) // Lock all the component in group
                  LevelScreen.grid[(cells[k][0])][(cells[k][1])][4] = 1;
               blocked = true;
               break;
            }

         }
         if(x < 12){
            // 오른쪽으로 못 움직일 때
            if(LevelScreen.grid[x + 1][y][2] == 0x3 ||
                  LevelScreen.grid[x + 1][y][4] == 1){
               isAbleToMove = false;
               for(int k = 0; k < size; k++) // Lock all the component in group
                  LevelScreen.grid[(cells[k][0])][(cells[k][1])][4] = 1;
               LevelScreen.grid[x][y][4] = 1; 
               blocked = true;

               break;
            }

         }
         if(y > 4){
            // 위로 못 움직일 때
            if(LevelScreen.grid[x][y - 1][2] == 0x3 ||
                  LevelScreen.grid[x][y - 1][4] == 1){
               isAbleToMove = false;
               for(int k = 0; k < size; k++) // Lock all the component in group
                  LevelScreen.grid[(cells[k][0])][(cells[k][1])][4] = 1;
               blocked = true;

               break;
            }
         }
         if(y < 18){
            // 아래로 못 움직일 때
            if(LevelScreen.grid[x][y + 1][2] == 0x3 || 
                  LevelScreen.grid[x][y + 1][4] == 1){
               isAbleToMove = false;
               for(int k = 0; k < size; k++) // Lock all the component in group
                  LevelScreen.grid[(cells[k][0])][(cells[k][1])][4] = 1;
               blocked = true;
               break;
            }
         }

      }

      // Unlocks all pieces only when no piece found a blocking neighbor.
      if(isAbleToMove == true){
         for(int k = 0; k < size; k++) // UnLock all the component in group
            LevelScreen.grid[(cells[k][0])][(cells[k][1])][4] = 0;
         blocked = false;
      }

   }
}
