package hgb.gui.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.function.Supplier;

/**
 * Measures the text with the font currently set on the given Graphics, as its string width and one
 * line height.
 */
public class StringSizeSupplier implements Supplier<Dimension>
{

	private final String text;
	private final Graphics graphics;

	public StringSizeSupplier (String text, Graphics graphics)
	{
		this.text = text;
		this.graphics = graphics;
	}

	/**
	 * Return the Dimension object using the current font.
	 */
	@Override
	public Dimension get ()
	{
		return getTextSize();
	}

	/**
	 * Compute the dimension using the given point size for the current font.
	 * The previously used font is restored afterwards, the passed-in point size is only used for this computation.
	 * 
	 * @param fontSize The point size to use.
	 * @return The dimension of the text.
	 */
	public Dimension get (float fontSize)
	{
		Font currentFont = graphics.getFont();
		// deriveFont(float) changes only the size, so family and style of the current font are
		// kept.
		graphics.setFont(currentFont.deriveFont(fontSize));
		Dimension size = getTextSize();
		// Restores the caller's font so the temporary size does not leak into later drawing.
		graphics.setFont(currentFont);
		return size;
	}

	private Dimension getTextSize ()
	{
		FontMetrics fontMetrics = graphics.getFontMetrics();
		// getHeight is the font's full line height (ascent, descent and leading), independent of
		// the actual characters.
		return new Dimension(fontMetrics.stringWidth(text), fontMetrics.getHeight());
	}

}
