/*
 * A button drawn centred on (x, y), where a tick countdown both shows the pressed overlay and
 * delays the release callback. tryPress and tryTouch only highlight it: holdTimer stays at 2 while
 * held is true. tryHold, forcePress and startHold arm it instead, and tick then runs onRelease on
 * the second tick after arming. tick must run once per frame for either effect to end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonSprite {

   public Image image;
   private Image pressedImage;
   public int x, y;
   public int width;
   private int height;
   public Core.Callback onRelease;
   private boolean pressed;
   private int holdTimer;
   private boolean held;

   public ButtonSprite(Image normal, Image pressed, int px, int py, Core.Callback action) {
      image = normal;
      pressedImage = pressed;
      x = px;
      y = py;
      width = normal.getWidth();
      height = normal.getHeight();
      onRelease = action;
      this.pressed = false;
      holdTimer = 0;
      held = false;
   }

   public void tick() {
      // Armed: holdTimer goes from 2 to 1, then to 0, where onRelease runs once and pressed is
      // cleared.
      if (pressed) {
         if (--holdTimer <= 0) {
            if (onRelease != null) {
               onRelease.call();
            }
            pressed = false;
         }
      } else if (!held && holdTimer > 0) {
         holdTimer--;
      }
   }

   public void paint(Graphics g) {
      // The normal image is drawn first so the pressed image lies over it; anchor 0x3 (HCENTER |
      // VCENTER) centres both on (x, y).
      if (holdTimer > 0 && pressedImage != null) {
         g.drawImage(image, x, y, 0x3);
         g.drawImage(pressedImage, x, y, 0x3);
      } else {
         g.drawImage(image, x, y, 0x3);
      }
   }

   public boolean tryPress(int px, int py) {
      if (contains(px, py)) {
         holdTimer = 2;
         held = true;
         return true;
      }
      return false;
   }

   public boolean tryTouch(int px, int py) {
      if (contains(px, py)) {
         holdTimer = 2;
         held = true;
         return true;
      }
      held = false;
      return false;
   }

   public boolean tryHold(int px, int py) {
      if (contains(px, py)) {
         holdTimer = 2;
         pressed = true;
         held = false;
         return true;
      }
      return false;
   }

   public void forcePress() {
      holdTimer = 2;
      pressed = true;
      held = false;
   }

   private boolean contains(int px, int py) {
      // Half sizes are truncated, so a 5 pixel wide button at x 10 accepts px 8 to 12.
      if ((x - width / 2 <= px) && (px <= x + width / 2)) {
         if ((y - height / 2 <= py) && (py <= y + height / 2)) {
            return true;
         }
      }
      return false;
   }

   public void startHold() {
      pressed = true;
      holdTimer = 2;
   }
}
