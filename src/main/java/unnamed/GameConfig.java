/*
 * Holds one shared static integer, startValue, which starts at 1.
 */
package unnamed;

public final class GameConfig {
   public static int startValue = 1;
}
