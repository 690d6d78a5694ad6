/*
 * Shows a centred logo on black while it loads start-up data, advancing one state per update call.
 * State 1 parses the bundled /code.dat resource, then sends a blocking GET to the gameinfo page on
 * host, so that frame lasts until the server answers or fails. A 200 reply that is not empty and
 * does not start with "R:" turns MenuScreen.extendedMenu on and is parsed the same way, replacing
 * slots and the earlier values. States 2 and 3 wait until 3000 ms have passed since init, and
 * state 4 moves to screen 1.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Core.Screen {
   private Image logo;
   private int state;
   private long startTime = 0;
   
   // 현재 url
   public static String host = "highscore.example";
   
   // userinfo
   private String userInfo = null;

   // 서버 데이터에서 읽은 값 쌍 (line 1-3)
   public static int slots[][];

   public void init() {
      state = 0;
      try {
         logo = Image.createImage("/jamo.png");
      } catch (IOException e) {
         e.printStackTrace();
      }
      startTime = System.currentTimeMillis();
   }

   public void update() {
      if(state == 0){
         state++;
         return;
      }if(state == 1){
         state++;
         try{
         
         //Read code from resource files
         String code = readCodeFile();
         
         // Must run before the request, since field 2 of the code file becomes userInfo, which
         // goes into the User-Agent header.
         applyServerData(code);
         
         // Stays off unless the reply below is accepted; each failure path sets it false again.
         MenuScreen.extendedMenu = false;
         
         //The kiem tra online
         String url = "http://" + host + "/highscore/?ctrl=gameinfo";
         {
            HttpConnection con = null;
            try {
               con = (HttpConnection)Connector.open(url, Connector.READ);
               
               con.setRequestProperty("User-Agent", "J2ME;" + ResultScreen.gameCode + "-" + Core.GameMain.instance.version + ";" + userInfo);
               int checkResponse = con.getResponseCode();
               if (checkResponse == HttpConnection.HTTP_OK) {
                  InputStream is = con.openInputStream();
                  ByteArrayOutputStream baos = new ByteArrayOutputStream();
                  int ch;
                  while ((ch = is.read()) != -1) {
                     baos.write(ch);
                  }
                  byte[] data = baos.toByteArray();
                  baos.close();
                  is.close();
                  // The bytes are decoded with the platform's default charset.
                  String gameConfigData = new String(data);
                  if(gameConfigData.startsWith("R:") || "".equals(gameConfigData)){
                     //khong duoc phep ket noi - khong lam gi
                     MenuScreen.extendedMenu = false;
                  }
                  else{
                     MenuScreen.extendedMenu = true;
                     applyServerData(gameConfigData);
                  }
               } else {
                  //Khong ket noi duoc.
                  MenuScreen.extendedMenu = false;
               }
            } catch (SecurityException e) {
               MenuScreen.extendedMenu = false;
            } catch (IOException e) {
               MenuScreen.extendedMenu = false;
            } catch (Exception e) {
               MenuScreen.extendedMenu = false;
            } finally {
               // The connection is closed whatever the answer was.
               try {
                  if (con != null) con.close();
               } catch (IOException e) {
               }
            }
         }
         //check xem server up chua
         }catch(Exception e){
            e.printStackTrace();
         }
         return;
      }
      
      if (state == 2 ) {
         state ++;
         return;
      } if(state == 3){
         // Measured from init, so the splash lasts at least 3000 ms.
         if(System.currentTimeMillis() - startTime > 3000){
            state++;
         }
         
      }
      else if(state == 4){
         state++;
         Core.GameMain.instance.changeScreen((short)1, false);
      }
      

   }

   public void paint(Graphics graphics) {
      graphics.setColor(0);
      // The clip is reset to the full screen first, so the black fill covers all of it.
      graphics.setClip(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
      graphics.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
      int x = Core.GameMain.screenWidth /2;
      int y = Core.GameMain.screenHeight/2;
      graphics.drawImage(logo, x, y, 0x3);
   }

   /**
    * Drops the logo and userInfo; in this class userInfo is read only during state 1.
    */
   public void release() {
      logo = null;
      userInfo = null;
   }

   /**
    * Each byte becomes one char, so only single-byte text comes through unchanged. Line feeds,
    * carriage returns and tabs are dropped and the rest is trimmed, e.g. "12#ab\r\n" becomes
    * "12#ab".
    */
   private static String readCodeFile() {
      String fileContent = "";
      try {
         Class cls = SplashScreen.class;
         InputStream stream = cls.getResourceAsStream("/code.dat");
         int ch;
         while ((ch = stream.read()) != -1) {
            // 0xA = 10 - new line
            // 0xD = 13 - carriage return
            // 0x9 = 9  - tabs
            if (ch != 10 && ch != 13 && ch != 9) {
               fileContent += (char) ch;
            }
         }
         stream.close();
         fileContent = fileContent.trim();
      } catch (IOException e) {
         e.printStackTrace();
      }
      return fileContent;
   }
   /**
    * Splits the data on ':'. Field 0 is "prefix#userId", field 2 is userInfo, and fields 3 onward
    * are "a#b" integer pairs stored in rows 0 to 2 of slots. For "ab#7:x:ua:1#2:3#4" that gives
    * prefix "ab", userId "7", userInfo "ua", slots[0] = {1, 2} and slots[1] = {3, 4}. Any
    * exception, such as a reply with fewer than four fields, is caught and printed, keeping the
    * values already set; slots is always a fresh zeroed array.
    */
   private void applyServerData(String data) {
      slots = new int[3][2];
   
      if (data != null && !data.equals("")) {
         try {
            String[] fields = null;
            int idx = -1;
            
            //Tach data theo ':'
            fields = NumberFont.split(data, ":");
            if (fields.length > 2 ) userInfo = fields[2]; //User-Agent 
            
            if (fields.length > 0 ) data  = fields[0];
            
            //Tach theo '#'
            idx = data.indexOf('#');
   
            // A '#' at index 0 or at the very end clears both prefix and userId instead of
            // splitting.
            if (idx > 0 && idx < (data.length() - 1)) {
               ResultScreen.prefix = data.substring(0, idx).trim();
               ResultScreen.userId = data.substring(idx + 1).trim();
            } else {
               ResultScreen.userId = "";
               ResultScreen.prefix = "";
            }
   
            if(fields[3].equals("") == false){
               for(int i = 3 ; i < fields.length ; i++){
                  data = fields[i];
                  String[] pair = NumberFont.split(data, "#");
                  slots[i - 3][0] = Integer.parseInt(pair[0]);
                  slots[i - 3][1] = Integer.parseInt(pair[1]);
               }
               
            }
            
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
