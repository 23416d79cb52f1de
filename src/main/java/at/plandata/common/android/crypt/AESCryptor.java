package at.plandata.common.android.crypt;

import java.io.UnsupportedEncodingException;

/** Used to crypt strings with AES algorithm.
 * Requires the native JNI library "crypt-jni" */
public class AESCryptor {

	static {
		// If the native library fails to load, the error is only printed and the class still
		// loads; the first call to crypt then throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("crypt-jni");
		}
		catch(Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/** Native implementation
	 * @param data Array of data to be crypted
	 * @param seed Seed used for crypting
	 * @param mode Mode used for crypting: 0=ENCRYPT, 1=DECRYPT
	 * @return The result as bytes array
	 */
	public static native byte[] crypt(byte[] data, long seed, int mode);

	/** Decrypt a crypted string (hex string representation)
	 * @param string Hex string to be decrypted
	 * @return Decrypted string
	 */
	public static String decrypt(final String string) {
		try {
			// Mode 1 decrypts. UTF-8 support is required of every Java platform, so the catch
			// branch and the null return are not reached in practice.
			return new String(crypt(hexToBytes(string), System.currentTimeMillis(), 1), "UTF-8");
		}
		catch(UnsupportedEncodingException ignored) {}
		return null;
	}

	/** Encrypt a string, returns hex string representation 
	 * @param string String to be encrypted
	 * @return Encrypted string as hex representation
	 */
	public static String encrypt(final String string) {
		try {
			// Mode 0 encrypts. The result goes through bytesToHex, so an empty result gives null
			// rather than "".
			return bytesToHex(crypt(string.getBytes("UTF-8"), System.currentTimeMillis(),  0));
		}
		catch(UnsupportedEncodingException ignored) {}
		return null;
	}

	/** Transforms a hex string representation into an byte array
	 * @param hex String to be transformed
	 * @return Transformed string as byte array
	 */
	public static byte[] hexToBytes(final String hex) {
		// Empty input gives null, not an empty array.
		if(hex.length() < 1)
			return null;
		else {
			byte[] bytes = new byte[hex.length() / 2];
			// Each pair of hex digits becomes one byte, high digit first. For example, "a7" gives
			// 10 * 16 + 7 = 167, stored as (byte) -89. A non-hex character throws
			// NumberFormatException.
			for(int i = 0; i < hex.length() / 2; i++)
				bytes[i] = (byte)(Integer.parseInt(hex.substring(2 * i, 2 * i + 1), 16) * 16 + Integer.parseInt(hex.substring(2 * i + 1, 2 * i + 2), 16));
			return bytes;
		}
	}

	/** Transform a byte array into a hex string representation
	 * @param bytes Array to be transformed
	 * @return Transformed hex string
	 */
	public static String bytesToHex(final byte[] bytes) {
		// Both null and empty input give null, not "".
		if(bytes == null || bytes.length == 0)
			return null;
		else {
			StringBuffer hex = new StringBuffer();
			for(int i = 0; i < bytes.length; i++) {
				// Zero-padding makes every byte exactly two digits, as hexToBytes expects. For
				// example, 0x05 becomes "05", not "5". The & 0xFF maps (byte) -89 to 167, which
				// prints as "a7".
				if((bytes[i] & 0xFF) < 16) hex.append("0");
				hex.append(Long.toHexString(bytes[i] & 0xFF));
			}
			return hex.toString();
		}
	}

}
