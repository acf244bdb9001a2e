/*
 * Serializable value of a Dimension plus x and y; the empty constructor gives a zero-size
 * Dimension at 0,0, and the other keeps the passed Dimension itself.
 */
package BraviVan;

import java.awt.Dimension;
import java.io.Serializable;

/** A dialog's saved size and position. */
public class DialogSizeType implements Serializable {
	private static final long serialVersionUID = SerialUIDs.DialogSizeTypeUID;

	public Dimension dim;
	public int x;
	public int y;

	public DialogSizeType() {
		dim = new Dimension();
	}

	public DialogSizeType(Dimension dim, int x, int y) {
		this.dim = dim;
		this.x = x;
		this.y = y;
	}
}
