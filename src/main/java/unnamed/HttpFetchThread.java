/*
 * Works through a two-slot request queue in an HttpRequest on a background thread until slot 0 is
 * empty or the current screen's state is no longer 2. For each URL it opens a read connection,
 * sets a User-Agent, and on HTTP 200 reads the whole body; a failure code or exception reports a
 * message through onResponse instead. The finally block runs on every exit from the try, including
 * continue and break: it closes the stream and connection, passes any body to the current screen
 * as a Host, moves slot 1 into slot 0, and clears the shared busy and stopped flags.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import Core.GameMain;

final class HttpFetchThread extends Thread
{
	private final HttpRequest request;
	
	HttpFetchThread(HttpRequest owner)
	{
		request = owner;
	}
	
	public synchronized void run()
	{
		while (true)
		{
			if (HttpRequest.getUrls(request)[0].length() <= 0)
			{
				break;
			}
			
			if (GameMain.instance.currentScreen.state != 2)
			{
				break;
			}
			
			// The cast sits outside the try, so a screen in state 2 must be a Host.
			Host host = (Host)GameMain.instance.currentScreen;
			byte[] data = null;
			request.busy = true;
			
			try
			{
				HttpRequest.setConnection(request, (HttpConnection)Connector.open(HttpRequest.getUrls(request)[0], Connector.READ));
				// The agent reads "J2ME;" then the game code, a dash and the version, e.g. G and
				// 1.2 give "J2ME;G-1.2".
				HttpRequest.getConnection(request).setRequestProperty("User-Agent", new StringBuffer().append("J2ME;").append(ResultScreen.gameCode).append("-").append(GameMain.instance.version).toString());
				
				// A stop request ends the loop here, but the finally block still runs and drops
				// this URL from the queue.
				if ((HttpRequest.getConnection(request) == null) || (HttpRequest.isStopped(request)))
				{
					request.busy = false;
					HttpRequest.setStopped(request, false);
					break;
				}
				
				// A 404 and other non-200 codes get different messages; continue skips the body
				// while finally still moves the queue on.
				if (HttpRequest.getConnection(request).getResponseCode() != HttpConnection.HTTP_OK)
				{
					if (HttpRequest.getConnection(request).getResponseCode() == HttpConnection.HTTP_NOT_FOUND)
					{
						HttpRequest.onResponse(request, "Yêu cầu không xác thực!");
						continue;
					}
					
					HttpRequest.onResponse(request, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
					continue;
				}
				
				HttpRequest.setInput(request, HttpRequest.getConnection(request).openInputStream());
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				
				if ((HttpRequest.getInput(request) == null) || (HttpRequest.isStopped(request)))
				{
					request.busy = false;
					HttpRequest.setStopped(request, false);
					break;
				}
				
				int b;
				
				// Reads one byte at a time until the stream ends.
				while ((b = HttpRequest.getInput(request).read()) != -1)
				{
					buffer.write(b);
				}
				
				// A stop during the read drops the body, since data is still null when finally
				// runs.
				if ((HttpRequest.getInput(request) == null) || (HttpRequest.isStopped(request)))
				{
					request.busy = false;
					HttpRequest.setStopped(request, false);
					break;
				}
				
				data = buffer.toByteArray();
				buffer.close();
				
				// This is the normal path: finally delivers data and the loop takes the next
				// queued URL.
				if ((HttpRequest.getInput(request) != null) && (!HttpRequest.isStopped(request)))
				{
					continue;
				}
				
				request.busy = false;
				HttpRequest.setStopped(request, false);
				break;
			}
			catch (SecurityException e)
			{
				HttpRequest.onResponse(request, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
				continue;
			}
			catch (IOException e)
			{
				HttpRequest.onResponse(request, "Lỗi truy cập! Vui lòng thử lại sau!");
				continue;
			}
			catch (Exception e)
			{
				// Other exceptions drop the request without a message.
				request.busy = false;
				HttpRequest.setStopped(request, false);
				continue;
			}
			finally
			{
				try
				{
					if (HttpRequest.getInput(request) != null)
					{
						HttpRequest.getInput(request).close();
					}
					
					if (HttpRequest.getConnection(request) != null)
					{
						HttpRequest.getConnection(request).close();
					}
				}
				catch (IOException ex) {}
				
				HttpRequest.setInput(request, null);
				HttpRequest.setConnection(request, null);
				
				if (data != null)
				{
					// Mode 0 delivers a UTF-8 string, mode 1 raw bytes, and any other mode drops
					// the body.
					if (HttpRequest.getMode(request) == 0)
					{
						try
						{
							host.handleResponse(HttpRequest.getCodes(request)[0], new String(data, "UTF-8"));
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
					}
					else if (HttpRequest.getMode(request) == 1)
					{
						host.handleResponse(HttpRequest.getCodes(request)[0], data);
					}
				}
				
				// Move the queued second request into the first slot
				if (HttpRequest.getUrls(request)[1].length() > 0)
				{
					// Code, id and mode move with the URL so the handler gets matching data;
					// clearing slot 1 stops the request from running twice.
					HttpRequest.getCodes(request)[0] = HttpRequest.getCodes(request)[1];
					request.ids[0] = request.ids[1];
					request.modes[0] = request.modes[1];
					HttpRequest.getUrls(request)[0] = HttpRequest.getUrls(request)[1];
					HttpRequest.getUrls(request)[1] = "";
				}
				else
				{
					// An empty slot 0 ends the loop at its first check.
					HttpRequest.getUrls(request)[0] = "";
				}
				
				request.busy = false;
				HttpRequest.setStopped(request, false);
			}
		}
	}
}
