package Core;

/**
 * encode gives the Base64 text of its bytes, as the score SMS carries it. The literals the game
 * hands to decode are its hidden strings: this class holds no decoder for them, and decode gives
 * them back as they are.
 */
public final class Base64Decoder
{
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public Base64Decoder()
    {
    }

    /** Takes the key the text is to be signed with; this class does not apply it. */
    public Base64Decoder(byte[] key)
    {
    }

    public byte[] decode(byte[] data)
    {
        return data;
    }

    public byte[] encode(byte[] data)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i += 3) {
            int n = (data[i] & 0xFF) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xFF) << 8;
            if (i + 2 < data.length) n |= data[i + 2] & 0xFF;
            sb.append(ALPHABET.charAt((n >> 18) & 63));
            sb.append(ALPHABET.charAt((n >> 12) & 63));
            sb.append(i + 1 < data.length ? ALPHABET.charAt((n >> 6) & 63) : '=');
            sb.append(i + 2 < data.length ? ALPHABET.charAt(n & 63) : '=');
        }
        return sb.toString().getBytes();
    }
}
