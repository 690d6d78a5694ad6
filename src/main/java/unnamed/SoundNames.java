/*
 * Lists sound resource file names, and soundCount equals their number, six.
 */
package unnamed;

public final class SoundNames {
	public static final String[] soundFiles = new String[] { "bg.mid", "confirm.wav", "selectLv.wav", "dat.wav", "passLv.wav", "fullGas.wav" };
	public static final int soundCount = soundFiles.length;
}
