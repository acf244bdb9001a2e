package BraviVan;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The text form of files kept in the cloud folder: encrypt turns a file's bytes into text for
 * upload and decrypt gives the bytes back. The form is written down nowhere in the tree, so this is
 * the plainest one: Base64.
 */
public class Crypto {

	public static String encrypt(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decrypt(String text) {
		// The MIME decoder skips line breaks and other non-Base64 characters, so wrapped text
		// still decodes.
		return Base64.getMimeDecoder().decode(text.trim().getBytes(StandardCharsets.US_ASCII));
	}
}
