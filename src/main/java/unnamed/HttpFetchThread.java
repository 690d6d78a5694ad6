package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import Core.GameMain;

final class HttpFetchThread extends Thread
{
	private final HttpRequest __instance;
	
	HttpFetchThread(HttpRequest owner)
	{
		__instance = owner;
	}
	
	public synchronized void run()
	{
		while (true)
		{
			if (HttpRequest.getUrls(__instance)[0].length() <= 0)
			{
				break;
			}
			
			if (GameMain.instance.currentScreen.state != 2)
			{
				break;
			}
			
			Host host = (Host)GameMain.instance.currentScreen;
			byte[] data = null;
			__instance.busy = true;
			
			try
			{
				new StringBuffer().append("------> connect 0 - request ").append(HttpRequest.getCodes(__instance)[0]).toString();
				HttpRequest.setConnection(__instance, (HttpConnection)Connector.open(HttpRequest.getUrls(__instance)[0], Connector.READ));
				HttpRequest.getConnection(__instance).setRequestProperty("User-Agent", new StringBuffer().append("J2ME;").append(ResultScreen.gameCode).append("-").append(GameMain.instance.version).toString());
				new StringBuffer().append("-------> connect 1 :J2ME;").append(ResultScreen.gameCode).append("-").append(GameMain.instance.version).append(":").toString();
				
				if ((HttpRequest.getConnection(__instance) == null) || (HttpRequest.isStopped(__instance)))
				{
					__instance.busy = false;
					HttpRequest.setStopped(__instance, false);
					break;
				}
				
				if (HttpRequest.getConnection(__instance).getResponseCode() != 200)
				{
					if (HttpRequest.getConnection(__instance).getResponseCode() == 404)
					{
						HttpRequest.onResponse(__instance, "Yêu cầu không xác thực!");
						continue;
					}
					
					HttpRequest.onResponse(__instance, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
					continue;
				}
				
				HttpRequest.setInput(__instance, HttpRequest.getConnection(__instance).openInputStream());
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				
				if ((HttpRequest.getInput(__instance) == null) || (HttpRequest.isStopped(__instance)))
				{
					__instance.busy = false;
					HttpRequest.setStopped(__instance, false);
					break;
				}
				
				int b;
				
				while ((b = HttpRequest.getInput(__instance).read()) != -1)
				{
					buffer.write(b);
				}
				
				if ((HttpRequest.getInput(__instance) == null) || (HttpRequest.isStopped(__instance)))
				{
					__instance.busy = false;
					HttpRequest.setStopped(__instance, false);
					break;
				}
				
				data = buffer.toByteArray();
				buffer.close();
				
				if ((HttpRequest.getInput(__instance) != null) && (!HttpRequest.isStopped(__instance)))
				{
					continue;
				}
				
				__instance.busy = false;
				HttpRequest.setStopped(__instance, false);
				break;
			}
			catch (SecurityException e)
			{
				HttpRequest.onResponse(__instance, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
				continue;
			}
			catch (IOException e)
			{
				HttpRequest.onResponse(__instance, "Lỗi truy cập! Vui lòng thử lại sau!");
				continue;
			}
			catch (Exception e)
			{
				__instance.busy = false;
				HttpRequest.setStopped(__instance, false);
				
				new StringBuffer().append("HTTP Trigger Error: ").append(e.toString()).toString();
				continue;
			}
			finally
			{
				try
				{
					if (HttpRequest.getInput(__instance) != null)
					{
						HttpRequest.getInput(__instance).close();
					}
					
					if (HttpRequest.getConnection(__instance) != null)
					{
						HttpRequest.getConnection(__instance).close();
					}
				}
				catch (IOException ex) {}
				
				HttpRequest.setInput(__instance, null);
				HttpRequest.setConnection(__instance, null);
				
				if (data != null)
				{
					if (HttpRequest.getMode(__instance) == 0)
					{
						try
						{
							host.handleResponse(HttpRequest.getCodes(__instance)[0], new String(data, "UTF-8"));
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
					}
					else if (HttpRequest.getMode(__instance) == 1)
					{
						host.handleResponse(HttpRequest.getCodes(__instance)[0], data);
					}
				}
				
				// Move the queued second request into the first slot
				if (HttpRequest.getUrls(__instance)[1].length() > 0)
				{
					HttpRequest.getCodes(__instance)[0] = HttpRequest.getCodes(__instance)[1];
					__instance.ids[0] = __instance.ids[1];
					__instance.modes[0] = __instance.modes[1];
					HttpRequest.getUrls(__instance)[0] = HttpRequest.getUrls(__instance)[1];
					HttpRequest.getUrls(__instance)[1] = "";
				}
				else
				{
					HttpRequest.getUrls(__instance)[0] = "";
				}
				
				__instance.busy = false;
				HttpRequest.setStopped(__instance, false);
			}
		}
	}
}
