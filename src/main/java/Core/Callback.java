package Core;

/**
 * An action handed to a button, an SMS send or a popup, run once when it fires.
 */
public interface Callback
{
    void call();
}
