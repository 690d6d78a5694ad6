/*
 * Stand-in for the phone's text message (javax.wireless.messaging.TextMessage), which no phone is
 * here to give: it holds the address and text that the stand-in Connection prints.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.TextMessage;

public class SmsMessage implements TextMessage
{
    private String address;

    private String text;

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getAddress()
    {
        return this.address;
    }

    public void setPayloadText(String text)
    {
        this.text = text;
    }

    public String getPayloadText()
    {
        return this.text;
    }
}
