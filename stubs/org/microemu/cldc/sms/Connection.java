/*
 * Stand-in for the phone's SMS sending, which no phone is here to do. MicroEmulator loads this
 * class for Connector.open("sms://<number>"). It prints the number and the text of each message
 * and refuses the send with an IOException, as an unpaid purchase or premium send is refused;
 * only test code sets paid, and then the send goes through.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation
{
    /** Set only by tests: the send is paid and goes through. */
    public static boolean paid = false;

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException
    {
        this.address = name;
        return this;
    }

    public Message newMessage(String type)
    {
        SmsMessage message = new SmsMessage();
        message.setAddress(this.address);
        return message;
    }

    public void send(Message message) throws IOException
    {
        String text = ((TextMessage) message).getPayloadText();
        System.out.println("SMS to " + message.getAddress() + ": " + text + (paid ? " (paid, sent)" : " (unpaid, refused)"));
        if (!paid) {
            throw new IOException("SMS refused: unpaid");
        }
    }

    public void close() throws IOException
    {
    }
}
