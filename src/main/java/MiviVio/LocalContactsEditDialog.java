package MiviVio;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Helpers for editing local contacts (CONrec). The contact photo is kept in CONrec.photo as
 * base64 text of an image file (PNG, JPEG, GIF or BMP).
 */
public class LocalContactsEditDialog {

	/**
	 * Decodes a contact photo into a fully loaded image. Line breaks in the text and a leading
	 * "data:image/...;base64," are accepted. Throws when the text is not base64 or not an image.
	 */
	public static Image decodeToImage(String photoString) throws IOException {
		String text = photoString.trim();
		// A "data:" prefix is cut at its first comma. The check for a position above 0 leaves text
		// that starts with a comma as it is.
		if (text.startsWith("data:") && text.indexOf(',') > 0) {
			text = text.substring(text.indexOf(',') + 1);
		}
		// The MIME decoder skips line breaks and other characters outside the base64 alphabet.
		// Padding that is wrong still throws IllegalArgumentException.
		byte[] imageBytes = Base64.getMimeDecoder().decode(text);
		Image image = ImageIO.read(new ByteArrayInputStream(imageBytes));
		// ImageIO.read returns null rather than throwing when no installed reader recognises the
		// bytes.
		if (image == null) {
			throw new IOException("Contact photo is not a readable image");
		}
		return image;
	}
}
