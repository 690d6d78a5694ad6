/*
 * Holds loaded images and text strings, with static accessors that let other classes read and
 * replace the title, subtitle and hint arrays and a count.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import Core.GameCanvas;

final class ResourceCache {
   GameSession loader;
   int loadedIndex = -1;

    Image[] images = null;
   String text;
   String title;
   String subtitle;
   private String[] titles;
   private String[] subtitles;
   private String[] hints;
   private int count;

   /**
    * The canvas argument is not stored; loadedIndex starts at -1 and every other field starts at
    * its default.
    */
   ResourceCache(GameCanvas canvas) {
   }

   /**
    * Sets text to empty. When images is set, it nulls each entry and blanks the matching subtitle,
    * so subtitles must be at least as long as images; it then drops the array and requests garbage
    * collection.
    */
   public final void clear() {
      this.text = "";
      if (this.images == null) {
         ;
      } else {
         for(int i = 0; i < this.images.length; ++i) {
            this.images[i] = null;
            this.subtitles[i] = "";
         }

          images = null;
         System.gc();
      }

   }

   static String[] getHints(ResourceCache cache) {
      return cache.hints;
   }

   static int getCount(ResourceCache cache) {
      return cache.count;
   }

   static String[] getTitles(ResourceCache cache) {
      return cache.titles;
   }

   /**
    * Each setter returns the value it stored.
    */
   static String[] setHints(ResourceCache cache, String[] hints) {
      cache.hints = hints;
      return hints;
   }

   static String[] setTitles(ResourceCache cache, String[] titles) {
      cache.titles = titles;
      return titles;
   }

   static int setCount(ResourceCache cache, int count) {
      cache.count = count;
      return count;
   }

   static String[] getSubtitles(ResourceCache cache) {
      return cache.subtitles;
   }

   static String[] setSubtitles(ResourceCache cache, String[] subtitles) {
      cache.subtitles = subtitles;
      return subtitles;
   }
}
