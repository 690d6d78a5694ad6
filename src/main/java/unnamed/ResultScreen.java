/*
 * Runs the end-of-game screen: a win or lose picture, a score that counts up, and, for a non-zero
 * score, a name field for the record table. setResult has to run before paint, since paint draws
 * the resultImage it loads. init loads the other images and texts, builds the command menu and
 * name field, and lays them out. Keys, the touch areas or the menu's SaveAction insert the score
 * into the shared seven-row record table, save it, then send it signed through Core.SmsSender, or
 * show promptText when userId is empty. A state field steers input and drawing: 0 while naming, 2
 * while a message shows, after which update changes screen.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends Core.Screen
{
	private Image saveIcon = null;
	private Image turnIcon = null;	
	private Image textBox = null;
	private Image background = null;	
	private int animOffset = 0;
	private int score;
	private int shownScore = 0;
	private int timer = 100;
	private int state = 0;
	private String message = "";
	private Core.TextInput nameField;
	private Core.CommandMenu menu;
	public static String prefix = "HIS";
	public static String gameCode = "YOUR_GAME_CODE";
	public static String userId;	
	public String titleText;
	public String promptText;
	private String helpText;
	private String bottomLeft;
	private String bottomRight;
	private String logoText;
	private String winHint;
	private String scorePrefix;
	private String quitHint;
	private Image resultImage;
	

	/**
	 * A lose result with a zero score leaves after 30 ticks instead of 100, because update changes
	 * screen once the timer hits 0 with a zero score.
	 */
	public final void setResult(int result, int newScore)
	{
		score = newScore;
		if ( result == 0 && newScore == 0 )
		{
			timer = 30;
		}else
		{			
			timer = 100;
		}
		
		try
		{				
			// A result of 0 loads /lose.png and any other value loads /win.png. If loading fails,
			// the previous resultImage stays.
			resultImage = result ==0? Image.createImage("/lose.png"): Image.createImage("/win.png");
		}catch (IOException ex)
		{
			ex.printStackTrace();
		}	
	}

	public final void init()
	{
		try
		{
			// Each text is decoded by Core.Base64Decoder from the embedded string and read as
			// UTF-8. scorePrefix is the only one given literally.
			titleText = new String(new Core.Base64Decoder().decode("AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8")),"UTF-8");
			promptText = new String(new Core.Base64Decoder().decode("AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8")),"UTF-8");
			helpText = new String(new Core.Base64Decoder().decode("AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8")),"UTF-8");
			bottomLeft = new String(new Core.Base64Decoder().decode("AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8")),"UTF-8");
			bottomRight = new String(new Core.Base64Decoder().decode("AAAABP0kbAVN7Hdt".getBytes("UTF-8")),"UTF-8");
			logoText = new String(new Core.Base64Decoder().decode("AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8")),"UTF-8");
			winHint = new String(new Core.Base64Decoder().decode("AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8")),"UTF-8");
			quitHint = new String(new Core.Base64Decoder().decode("AAAABcNpz74uo8Ex".getBytes("UTF-8")),"UTF-8");
			scorePrefix = "Bạn có: ";
		}catch (UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
		
		try
		{			
			background = Image.createImage("/bg_main_menu.png");		

			saveIcon = Image.createImage("/IGP/save.png");
			turnIcon = Image.createImage("/IGP/turn.png");
			textBox = Image.createImage("/textbox.png");
			menu = new Core.CommandMenu();
			menu.configure( - 1, - 1, true);
			nameField = new Core.TextInput("", 10, 0);
			Core.GameMain.instance.setInactive();
			menu.setIcons(saveIcon, null, turnIcon);
			menu.setActions(new SaveAction(this), new ResumeAction(this));
			// relayout uses menu and nameField, so it must come after both are created.
			relayout();

		}catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	public final void relayout()
	{
		// The menu offset is 185 on screens under 360 pixels high and 252 otherwise. Screens 360
		// or fewer pixels wide pass mode 2.
		menu.setLayout( - 1, - 1, - 1, Core.GameMain.screenHeight < 360 ? 185 : 252, Core.GameMain.screenWidth <= 360 ? (byte)2: (byte)0);
		// Without touch, the field sits 70 pixels above the bottom of the screen area. With touch,
		// it sits 30 or 90 pixels from the top, depending on a 300-pixel height threshold.
		int top = super.y + (!Core.GameMain.touchMode ? super.height - 70 : Core.GameMain.screenHeight < 300 ? 30 : 90);
		// When the visible menu would overlap the field, the field moves up to clear it: a
		// 320-pixel screen with a 100-pixel menu gives a top of 194.
		if ( menu.isVisible() && top + 26 > Core.GameMain.screenHeight - menu.getHeight() )
		{
			top = Core.GameMain.screenHeight - menu.getHeight() - 26;
		}
		nameField.setBounds(super.x + super.width - 160, top, 150, 25, 0);
		nameField.updateLayout();
	}

	/**
	 * Drops the loaded image references. resultImage, menu and nameField are kept.
	 */
	public final void release()
	{		
		saveIcon = (null);
		turnIcon = (null);
		textBox = (null);
		background = (null);
	}

	public final void prepare()
	{
		// Registers two 40-pixel strips along the bottom, each a quarter of the screen wide: code
		// 8 at the left and code 2 starting 70 pixels from the right, the same codes
		// pointerClicked switches on.
		Core.TouchArea.register(8, 0, Core.GameMain.screenHeight - 40, Core.GameMain.screenWidth / 4, 40);
		Core.TouchArea.register(2, Core.GameMain.screenWidth - 70, Core.GameMain.screenHeight - 40, Core.GameMain.screenWidth / 4, 40);
	}

	public final void pointerClicked(int action, int px, int py)
	{
		switch (action)
		{
		// state is set to 5 first, but uploadScore may replace it with 2 when userId is empty.
		case 8:
			state = 5;
			submitScore();
			uploadScore();
			break;
		case 2:
			// Action 2 leaves for screen 1 only once state has moved past 0.
			if ( state > 0 )
			{
				Core.GameMain.instance.changeScreen((short)1, false);
				return;
			}
			return;
		default:
			return;
		}
	}

	public final void keyPressed(int i)
	{
		// While naming with a non-zero score, the key is typed into the field and then also
		// checked for 19 (leave) and 18 (submit).
		if ( state == 0 && score != 0 )
		{
			nameField.handleKey(i);
			nameField.edited = true;
		}
		if ( state == 0 )
		{
			if ( i == 19 )
			{
				Core.GameMain.instance.changeScreen((short)1, false);
				return;
			}
			if ( i == 18 )
			{
				submitScore();				
				uploadScore();
				return;
			}
		}else 
		{			
			// After naming, key 19 submits only in state 1, and key 20 leaves in any state.
			if (  (i == 19 && state == 1) )
			{
				submitScore();
				uploadScore();
				return;
			}
			if ( i == 20 )
			{
				Core.GameMain.instance.changeScreen((short)1, false);
				return;
			}
			
		}
	}

	/**
	 * Inserts score into Core.GameMain.records, where column 0 holds the score as text and column
	 * 1 the name. The insertion below keeps the rows in descending order, and a zero score is
	 * never recorded.
	 */
	private void submitScore()
	{
		if ( score == 0 )
		{			
			return;
		}
		String empty;
		// The name is cut to 10 characters and trimmed, and an empty result is replaced by the
		// literal default name.
		if ( nameField.getText().length() >= 10 )
		{
			empty = nameField.getText().substring(0, 10).trim();
		}else
		{
			empty = nameField.getText().trim();
		}
		nameField.setText(empty);
		if (   nameField.getText().length() == 0 )
		{
			nameField.setText("Unknow");
		}
		int rank = 0;
		int newScore = score;
		// Finds the first of the 7 rows with a lower score, shifts the rows below it down by one
		// (dropping row 6) and writes the entry there. Scores 900, 500, 300 plus a new 600 become
		// 900, 600, 500, 300. An equal score goes after the existing one, and a score lower than
		// all 7 rows is not inserted.
		while ( rank < 7 )
		{
			if ( newScore > Integer.parseInt(Core.GameMain.records[rank][0]) )
			{
				for ( int j = 6; j > rank; j-- )
				{
					Core.GameMain.records[j][0] = Core.GameMain.records[j - 1][0];
					Core.GameMain.records[j][1] = Core.GameMain.records[j - 1][1];
				}
				Core.GameMain.records[rank][0] = new StringBuffer().append(score).append("").toString();
				Core.GameMain.records[rank][1] = nameField.getText();
				break;
			}
			rank++;
		}
		// Saves the records and dismisses the menu even when no row changed.
		Core.GameMain.saveData();
		menu.dismiss();
	}

	public final void pointerPressed(int pointer, int px, int py)
	{
		// Touch reaches the menu only in touch mode, with a non-zero score and the menu visible.
		if ( Core.GameMain.touchMode && score != 0 )
		{
			if ( menu.isVisible() )
			{
				menu.pointerPressed(px, py);
			}
		}
	}

	public final void pointerReleased(int pointer, int px, int py)
	{
		if ( Core.GameMain.touchMode && score != 0 )
		{
			if ( menu.isVisible() )
			{
				menu.pointerReleased();
				nameField.handlePointer(px, py);
			}
		}
	}

	public final void update()
	{
		if ( animOffset < 111 )
		{
			// Eases animOffset toward 111 by a quarter of the remaining gap plus one. From 0 it
			// rises by 28, then 21, and so on.
			animOffset += 111 - animOffset + 4 >> 2;
		}
		if ( shownScore < score )
		{
			// The displayed score climbs 200 per tick and is clamped to score: a score of 450
			// shows 200, 400, then 450.
			shownScore += 200;
			if ( shownScore > score )
			{
				shownScore = score;
			}
		}
		// Everything below waits until the timer set by setResult or showMessage runs out, and the
		// timer then stays at 0.
		if ( timer > 0 )
		{
			timer--;
			return;
		}
		if ( score == 0 )
		{
			// A zero score moves to screen 9 as soon as the timer ends, and so does state 2 after
			// its 50-tick message.
			Core.GameMain.instance.changeScreenAt((short)9, false, 0);
		}
		if ( state == 2 )
		{
			Core.GameMain.instance.changeScreenAt((short)9, false, 0);
		}
		if ( score != 0 )
		{
			nameField.update();
		}
	}

	public final void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
		// Rescales the background once when its size differs from the screen and replaces the
		// loaded image with the result.
		if ( background.getWidth() != Core.GameMain.screenWidth || background.getHeight() != Core.GameMain.screenHeight )
		{
			background = ImageScaler.scaleImage(background, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
		}
		// Once scaled, the widths match, so the right-anchored x is just screenWidth.
		g.drawImage(background, Core.GameMain.screenWidth + (background.getWidth() - Core.GameMain.screenWidth) / 2, Core.GameMain.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(resultImage, 0,0, 20);
		if ( score != 0 )
		{
			if ( state == 0 )
			{
				g.drawImage(textBox,  nameField.x + 2, nameField.y, 0);
				nameField.paint(g);
				// The help text blinks, showing when timer % 10 is 3 to 9. Because the timer stays
				// at 0 afterwards, it only shows while the countdown runs.
				if ( nameField.getText().length() == 0 && timer % 10 > 2 )
				{
					Core.GameMain.instance.smallFont.drawString(g, helpText, nameField.x + 10, nameField.y + nameField.height / 2 - 7, 0, 11780376);
				}
				if ( !Core.GameMain.touchMode && state == 0 )
				{
					Core.GameMain.instance.smallFont.drawString(g, bottomLeft, Core.GameMain.screenWidth >> 1, Core.GameMain.screenHeight - 15, 2, 6238770);
					Core.GameMain.instance.smallFont.drawString(g, bottomRight, Core.GameMain.screenWidth - 5, Core.GameMain.screenHeight - 15, 3, 6238770);
				}
				if ( Core.GameMain.touchMode )
				{
					menu.paint(g);
				}
			}
		}
		// The message blinks by the same timer rule during its 50-tick state.
		if ( state == 2 && timer % 10 > 2 )
		{
			Core.GameMain.instance.smallFont.drawString(g, message, Core.GameMain.screenWidth >> 1, nameField.y, 2, 16716032);
		}
		if ( state == 1 )
		{
			Core.GameMain.instance.smallFont.drawString(g, winHint, Core.GameMain.screenWidth - 5, Core.GameMain.screenHeight - 15, 1, 6238770);
			Core.GameMain.instance.smallFont.drawString(g, quitHint, 5, Core.GameMain.screenHeight - 15, 0, 6238770);
			Core.GameMain.instance.smallFont.drawString(g, logoText, super.x + 5, super.y + 3, 0, 10066329);
			Core.GameMain.instance.smallFont.drawString(g, logoText, super.x + 6, super.y + 3, 0, 16755200);
		}else 
		{			
			if ( !Core.GameMain.touchMode )
			{
				Core.GameMain.instance.smallFont.drawString(g, winHint, 5, Core.GameMain.screenHeight - 15, 0, 6238770);
			}			
		}
		// Draws shownScore rather than score, so the count-up from update is visible.
		Core.GameMain.instance.smallFont.drawString(g, new StringBuffer().append(scorePrefix).append(" ").append(shownScore).append(" điểm").toString(), super.x + super.width - 5, super.y + 5, 3, 0);
	}
	
	/**
	 * Entering state 2 with a 50-tick timer makes paint blink the message, and update then leaves
	 * for screen 9.
	 */
	private void showMessage(String text)
	{
		message = text;		
		timer = 50;
		state = 2;
	}

	private void uploadScore()
	{
		// Without a userId, nothing is sent and promptText is shown instead.
		if ( userId.length() == 0 )
		{
			showMessage(promptText);
			return;
		}
		// NumberFont.signData builds a signature from the name and score. The message is prefix,
		// gameCode and signature joined by spaces, sent to userId with RestartAction and
		// QuitAction as the two callbacks.
		String signature = NumberFont.signData(nameField.getText(), score);
		Core.SmsSender.send( new StringBuffer().append(prefix).append(" ").append(gameCode).append(" ").append(signature).toString(), userId, new RestartAction(this), new QuitAction(this));
	}

	/**
	 * These package-level bridges let the action classes call the private methods.
	 */
	static void callSubmitScore(ResultScreen screen)
	{
		screen.submitScore();
	}

	static void callUploadScore(ResultScreen screen)
	{
		screen.uploadScore();
	}

	/**
	 * Switches to screen 1 whatever id is passed.
	 */
	static void callChangeScreen(ResultScreen screen, short id)
	{
		Core.GameMain.instance.changeScreen((short)1, false);
	}

	static void callShowMessage(ResultScreen screen, String text)
	{
		screen.showMessage(text);
	}
	
}
