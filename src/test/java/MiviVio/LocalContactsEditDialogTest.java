/*
 * Checks that decodeToImage turns Base64 text of a 3 by 2 PNG back into an image of that size, and
 * that it throws for the other Base64 string.
 */
package MiviVio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class LocalContactsEditDialogTest {
	@Test
	void contactPhotoDecodesFromBase64Text() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// The MIME encoder breaks lines every 76 characters, so the text passed in may contain a
		// line break.
		Image image = LocalContactsEditDialog.decodeToImage(Base64.getMimeEncoder().encodeToString(png.toByteArray()));
		assertEquals(3, image.getWidth(null));
		assertEquals(2, image.getHeight(null));
		assertThrows(Exception.class, () -> LocalContactsEditDialog.decodeToImage("bm90IGFuIGltYWdl"));
	}
}
