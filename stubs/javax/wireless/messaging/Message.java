/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only the members
 * the game calls. The phone's SMS sending behind it is the stand-in org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

public interface Message
{
    void setAddress(String address);

    String getAddress();
}
