/*
 * Keeps HTTP requests in two slots: slot 0 is being fetched and slot 1 waits behind it. A caller
 * sets mode, then queueRequest picks a slot, and a new HttpFetchThread is started only when slot 0
 * was taken. That thread reaches the slot arrays, connection, stream and stop flag through the
 * static accessors. onResponse shows the reply, may pass slot 0's code to the current Host screen,
 * and clears busy so the next request can take slot 0.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

final class HttpRequest {
   private short mode; // 0 = highscore 경로 요청, 1 = 전체 URL 요청
   public short[] modes; // each slot's own mode, so a queued request does not change the running one's
   private String[] urls;
   private short[] codes;
   public int[] ids;
   public boolean busy;
   private boolean stopped;
   private InputStream input;
   private HttpConnection connection;
   private final Host owner;

   HttpRequest(Host host) {
      owner = host;
      
      // Both slots start with empty URLs and with code and id set to -1.
      urls = new String[]{"", ""};
      codes = new short[]{-1, -1};
      ids = new int[]{-1, -1};
      modes = new short[]{0, 0};
      
      busy = false;
      stopped = false;
      input = null;
      connection = null;
   }

   public final void requestWithSuffix(int msgId, short code, String suffix) {
      // mode must be set before queueRequest, which reads it to pick a slot and copies it into
      // modes.
      mode = 0;
      boolean startNow = queueRequest(msgId, code, 
         "http://" + SplashScreen.host + "/highscore" + suffix);
      if (startNow) {
         startThread();
      }
   }

   public final void requestUrl(short code, String url) {
      mode = 1;
      boolean startNow = queueRequest(-1, code, url);
      if (startNow) {
         startThread();
      }
   }

   private boolean queueRequest(int msgId, short code, String url) {
      int slot = 0;
      // While busy, a full-URL request waits in slot 1. A highscore request for the URL already in
      // slot 0 is dropped. Any other highscore request goes to slot 1 and stops the running one.
      if (busy) {
         if (mode == 1) {
            slot = 1;
         } else if (url.equals(urls[0])) {
            return false;
         } else {
            slot = 1;
            stopRequest();
         }
      }
      codes[slot] = code;
      ids[slot] = msgId;
      urls[slot] = url;
      modes[slot] = mode;
      
      // 슬롯 0에 잡힌 경우에만 바로 실행시킵니다.
      if (slot == 0) {
         return true;
      }
      return false;
   }

   public final void clearQueue() {
      // Emptying the URLs means a later highscore request is not dropped as a repeat of slot 0.
      urls[1] = "";
      urls[0] = "";
      stopRequest();
   }

   public final void stopRequest() {
      try {
         // Does nothing when idle. While busy it sets stopped, then closes the connection and then
         // the stream; an IOException ends the closing quietly.
         if (busy) {
            stopped = true;
            if (connection != null) {
               connection.close();
               connection = null;
            }
            if (input != null) {
               input.close();
               input = null;
            }
         }
      } catch (IOException e) {
      }
   }

   private void startThread() {
      new HttpFetchThread(this).start();
   }

   static String[] getUrls(HttpRequest h) {
      return h.urls;
   }

   static short[] getCodes(HttpRequest h) {
      return h.codes;
   }

   static HttpConnection setConnection(HttpRequest h, HttpConnection c) {
      h.connection = c;
      return c;
   }

   static HttpConnection getConnection(HttpRequest h) {
      return h.connection;
   }

   static boolean isStopped(HttpRequest h) {
      return h.stopped;
   }

   static boolean setStopped(HttpRequest h, boolean val) {
      h.stopped = false;
      return false;
   }

   static InputStream setInput(HttpRequest h, InputStream val) {
      h.input = val;
      return val;
   }

   static InputStream getInput(HttpRequest h) {
      return h.input;
   }

   static void onResponse(HttpRequest h, String text) {
      // Full-URL requests (mode 1) get no popup. Only highscore requests hand their code to
      // sendCode, and only when the current screen has type 2.
      if (h.modes[0] != 1) {
         h.owner.popup.showTimed(text);
      }

      if (Core.GameMain.instance.currentScreen.type == 2) {
         Host host = (Host) Core.GameMain.instance.currentScreen;
         if (h.modes[0] == 0) {
            host.sendCode(h.codes[0], null);
         }
      }

      // Clearing busy lets the next queueRequest take slot 0 and start a fetch.
      h.busy = false;
      h.stopped = false;
   }

   static short getMode(HttpRequest h) {
      return h.modes[0];
   }
}
