/*
 * Sends one text message through the wireless messaging API on a new thread and reports the result
 * through optional callbacks, which run on that thread. The static sending flag allows only one
 * send at a time.
 */
package Core;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable
{
    private String address;

    private String message;

    private Callback onSent;

    private Callback onError;

    /**
     * Shared by every sender; checked in send and cleared in run on both success and failure.
     */
    public static boolean sending = false;

    private SmsSender(String message, String address, Callback onSent, Callback onError)
    {
        this.message = message;
        this.address = address;
        this.onSent = onSent;
        this.onError = onError;
    }

    public final void run()
    {
        String url = "sms://" + this.address;
        MessageConnection conn = null;
        try {
            sending = true;
            conn = (MessageConnection) Connector.open(url);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(url);
            msg.setPayloadText(this.message);
            conn.send(msg);
            // Cleared before the callback runs, so the callback may start another send.
            sending = false;
            if (this.onSent != null) {
                this.onSent.call();
            }
        }
        catch (Throwable t)
        {
            sending = false;
            t.printStackTrace();
            if (this.onError != null) {
                this.onError.call();
            }
        }
        finally
        {
            try
            {
                // Closed after both success and failure; an error from close is only printed.
                if (conn != null) {
                    conn.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void send(String message, String address, Callback onSent, Callback onError)
    {
        SmsSender sender = new SmsSender(message, address, onSent, onError);
        // While a send is in progress the new request is dropped, and neither of its callbacks
        // runs.
        if (!sending)
        {
            // Set before the thread starts, so a second send right after this one is dropped.
            sending = true;
            Thread t = new Thread(sender);
            t.start();
        }
    }
}
