/*
 * Runs the credits screen, which draws a background, a clipped block of headed, word-wrapped text
 * that scrolls upward, two overlay images and a back button. init must run before paint: it loads
 * the images, wraps every section body into wrappedLines and places scrollY. paint both draws and
 * moves the text, lowering scrollY by 3 per call unless scrolling is paused. Taps above the button
 * area and key 18 toggle the pause, key 20 hides the screen, and release drops the image and
 * button references.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.Screen;

public final class CreditsScreen extends Screen
{
	/**
	 * When its size differs from the screen, paint replaces this with a copy scaled to the screen
	 * size.
	 */
	private Image backgroundImage;
	/**
	 * init overwrites this start value, e.g. a 320-pixel screen starts at 256 here and then 150
	 * after init.
	 */
	private int scrollY = GameMain.screenHeight - GameMain.screenHeight/5;
	/**
	 * While true, paint still draws the text but leaves scrollY unchanged.
	 */
	private boolean scrollPaused = false;
	/**
	 * Row i holds the body of credits[i] broken into lines; it stays null until wrapCredits runs,
	 * and paint reads it unchecked.
	 */
	private String [][] wrappedLines = null;
	private int fadeAmount = 0;
	private Image passImage;
	private Image introImage;
	private ButtonSprite menu;
	/**
	 * Each row is a heading and a body; an empty heading lets the body follow the previous section
	 * without heading spacing.
	 */
	private String [][] credits = new String[][] {
		{"Trộm Xăng", "Phiên bản " + GameMain.instance.version},
		{"Supplied by Woodgrove", "Được thành lập từ năm 2010 từ một bộ phận của Contoso Group, Northwind Games ra đời với mục tiêu cung cấp những sản phẩm game và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của người Việt. Với đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Northwind Games chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game, đó là xây dựng game gắn với truyền thống văn hóa, lịch sử, xã hội của người Việt. Cho đến nay, Northwind Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng hàng đầu cho các Công ty viễn thông tại Việt Nam như Fabrikam Telecom, Tailspin Mobile...."},
		{"Chuẩn bị chơi", "Thời buổi kinh tế khó khăn,lương thì không tăng nhưng giá thành sản phẩm mọi thứ đều tăng lên 1 cách đáng kể,nhất là mặt hàng xăng dầu,giá xăng ngày 1 tăng lên làm cho người dân ngày càng khốn đốn trong việc tiếp nhiên liệu để vận hành phương tiện di chuyển cá nhân.Một băng trộm được thành lâp ra với những thành viên là những người dân lao động nghèo có thu nhập thấp.Mục đích của băng trộm này là lấy trộm xăng ở những trạm xăng với những thủ thuật tinh vi và rất hoàn hảo."},
		{"Luật chơi", "Người chơi sẽ đặt các đoạn ống kết nối ở vị trí máy bơm nhiên liệu có thể kết nối với xe tải để xe tải có thể di chuyển tiếp.Mỗi màn chơi sẽ cung cấp cho người chơi 1 số đoạn ống kết nối nhất định để kết nối từ máy bơm nhiên liệu tới xe tải.Sau khi đặt đoạn ống kết nối kết nối với máy bơm nhiên liệu và xe tải thì đoạn ống kết nối chuyển thành màu vàng và khi đoạn ống kết nối màu vàng đó đặt sát cạnh chiếc xe tải thì chiếc xe tải xem như đã được bơm nhiên liệu và lúc đó người chơi có thể để cho xe tải chạy, như vậy là đã hoàn thành màn chơi rồi. "},
		{"Cách chơi", "Dùng các phím mũi tên để di chuyển các đường ống,dùng phím OK để lấy hoặc đặt đường ống kết nối từ trạm xăng tới xe tải,dùng phím 1 để xoay ống kết nối."},
		{"Lập trình", "devuser01"},
		{"Đồ họa", "Trần Văn An"},
		{"", "Phạm Minh Khoa"},
		{"Kiểm thử", "Võ Thanh Tâm"},
		{"", "Bùi Gia Linh"},
		{"Bản quyền", "Northwind Games"}
	};
	
	public void wrapCredits()
	{
		wrappedLines = new String[credits.length][];
		
		for (int i = 0; i < wrappedLines.length; i++)
		{
			// Only the body column is wrapped, to 200 pixels so it fits the 220-pixel clip;
			// headings are drawn on one line.
			wrappedLines[i] = GameMain.instance.smallFont.wrap(credits[i][1], 200);
		}
	}
	
	public void init()
	{
		try
		{
			// If either load fails, the trace is printed and an overlay image may stay null; paint
			// checks both for null.
			passImage = Image.createImage("/quaman/passLv1.png");
			introImage = Image.createImage("/title_gioithieu.png");
		}
		catch (IOException e) { e.printStackTrace(); }
		
		wrapCredits();
		CreditsResumeAction action = new CreditsResumeAction(this);
		
		try
		{
			backgroundImage = Image.createImage("/bg_main_menu.png");
			Image icon = Image.createImage("/icon/back.png");
			Image focus = Image.createImage("/icon/focus.png");
			// Any load failure here is ignored and menu stays null, which every use of menu checks
			// for; the button sits 10 pixels and half the icon size in from the bottom-right
			// corner.
			menu = new ButtonSprite(icon, focus, (GameMain.screenWidth - 10) - icon.getWidth()/2, (GameMain.screenHeight - 10) - icon.getHeight()/2, action);
		}
		catch (IOException e) {}
		
		// Text starts 50 pixels below the clip top, e.g. screen height 320 gives clip top 100 and
		// scrollY 150.
		scrollY = (GameMain.screenHeight - 120)/2 + 50;
	}
	
	public void update()
	{
		if (fadeAmount < 150)
		{
			// Eases toward 150 in shrinking steps of at least 1 that never overshoot, e.g. 0, 38,
			// 67, 88, 104 and on to exactly 150.
			fadeAmount += (150 - fadeAmount + 4) >> 2;
		}
		
		if (menu != null)
		{
			menu.tick();
		}
	}
	
	public void pointerPressed(int pointer, int x, int y)
	{
		super.pointerPressed(pointer, x, y);

		if (menu != null)
		{
			// The press goes to the button before the pause check, so a tap can hit the button and
			// toggle scrolling at once.
			menu.tryPress(x, y);
		}
		
		// Tapping above the button bar toggles the scrolling
		if (y < GameMain.screenHeight - 100)
		{
			// A tap pauses moving text and resumes paused text.
			if (!scrollPaused)
			{
				scrollPaused = true;
				return;
			}
			
			scrollPaused = false;
		}
	}
	
	public void pointerReleased(int pointer, int x, int y)
	{
		super.pointerReleased(pointer, x, y);
		
		if (menu != null)
		{
			// The release is passed to the button as a hold at the same point.
			menu.tryHold(x, y);
		}
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0x494E71);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		
		if (backgroundImage != null)
		{
			if ((backgroundImage.getWidth() != GameMain.screenWidth) || (backgroundImage.getHeight() != GameMain.screenHeight))
			{
				backgroundImage = ImageScaler.scaleImage(backgroundImage, GameMain.screenWidth, GameMain.screenHeight);
			}
			
			// Right-bottom anchoring at this x centres a wider image, e.g. 260 on a 240 screen
			// gives x 250 and 10 pixels cut on each side.
			g.drawImage(backgroundImage, GameMain.screenWidth + (backgroundImage.getWidth() - GameMain.screenWidth)/2, GameMain.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}
		
		// The text clip is 220 by 125, e.g. at 10,100 on a 240 by 320 screen.
		g.setClip((GameMain.screenWidth - 240)/2 + 10, (GameMain.screenHeight - 120)/2, 220, 125);
		int lineY = scrollY;
		
		for (int i = 0; i < credits.length; i++)
		{
			// Every heading is drawn, even an empty one, and only the clip hides headings outside
			// the text area.
			GameMain.instance.bigFont.drawString(g, credits[i][0], x + (width >> 1), lineY, 2, 0xff0000);
			
			if (!credits[i][0].equals(""))
			{
				lineY += GameMain.instance.bigFont.glyphSize + 10;
			}
			
			for (int j = 0; j < wrappedLines[i].length; j++)
			{
				// Lines outside this band are skipped, but lineY still advances so later lines
				// keep their place.
				if ((lineY > y + 20) && (lineY < (y + height) - 40))
				{
					GameMain.instance.smallFont.drawString(g, wrappedLines[i][j], x + (width >> 1), lineY, 2, 0xffffff);
				}
				
				lineY += GameMain.instance.smallFont.glyphSize;
			}
			
			// An extra line of space separates sections.
			lineY += GameMain.instance.smallFont.glyphSize;
		}
		
		if (!scrollPaused)
		{
			// Restart from below the clip once the whole text has scrolled past
			if (lineY < y + 20)
			{
				scrollY = (((GameMain.screenHeight - 120)/2) + 125) + 20;
			}
			else
			{
				// Speed is 3 pixels per paint, so it follows the paint rate.
				scrollY -= 3;
			}
		}
		
		// The clip is reset before the overlays and button so they are not cut off.
		resetClip(g);
		
		if (passImage != null)
		{
			g.drawImage(passImage, GameMain.screenWidth/2, GameMain.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		if (introImage != null)
		{
			g.drawImage(introImage, GameMain.screenWidth/2, GameMain.screenHeight/2 - 75, Graphics.BOTTOM | Graphics.HCENTER);
		}
		
		if (menu != null)
		{
			menu.paint(g);
		}
	}
	
	public void keyPressed(int key)
	{
		// Key 20 hides the screen; key 18 toggles the pause as a tap does.
		if (key == 20)
		{
			onHide();
			
			return;
		}
		
		if (key == 18)
		{
			if (!scrollPaused)
			{
				scrollPaused = true;
				return;
			}
			
			scrollPaused = false;
		}
	}
	
	public void release()
	{
		// wrappedLines and credits are kept, so only the images and button must be rebuilt by
		// another init.
		backgroundImage = null;
		passImage = null;
		introImage = null;
		menu = null;
	}
	
	static void goBack(CreditsScreen credits)
	{
		// Has the same effect as key 20 on the given screen.
		credits.onHide();
	}
}
