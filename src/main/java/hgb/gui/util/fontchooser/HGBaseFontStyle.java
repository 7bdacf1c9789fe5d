package hgb.gui.util.fontchooser;

import hgb.lib.HGBaseText;

import java.awt.Font;

/**
 * The styles of a font. The text of a style is its readable name.
 */
public enum HGBaseFontStyle
{
	PLAIN(Font.PLAIN, "fontstyle.plain"),
	BOLD(Font.BOLD, "fontstyle.bold"),
	ITALIC(Font.ITALIC, "fontstyle.italic"),
	BOLD_ITALIC(Font.BOLD | Font.ITALIC, "fontstyle.bolditalic");

	private final int style;
	private final String textCode;

	private HGBaseFontStyle (int style, String textCode)
	{
		this.style = style;
		this.textCode = textCode;
	}

	/**
	 * @return the style constant of {@link Font}.
	 */
	public int getStyle ()
	{
		return style;
	}

	/**
	 * @param awtStyle is a style of {@link Font}, e.g. {@code Font.BOLD}.
	 * @return the matching style; an unknown value gives {@link #PLAIN}.
	 */
	public static HGBaseFontStyle valueOf (int awtStyle)
	{
		for (HGBaseFontStyle fontStyle : values()) {
			if (fontStyle.style == awtStyle) {
				return fontStyle;
			}
		}
		return PLAIN;
	}

	/**
	 * @return the readable name of the style.
	 */
	@Override
	public String toString ()
	{
		return HGBaseText.getText(textCode);
	}

}
