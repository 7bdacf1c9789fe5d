package fenlalin.gui.completed.playingfield;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.GamePanel;

/**
 * Paints the fields of a playing field in board coordinates: the graphics of the game panel are
 * scaled by its zoom.
 * 
 */
public final class PlayingFieldPaintUtil {
	
	/**
	 * Colour of highlighted fields; it lets the field shine through.
	 * 
	 */
	public static final Color DEFAULT_SELECTION_COLOR = new Color(120, 220, 255, 150);
	
	private PlayingFieldPaintUtil() {
	}
	
	/**
	 * Paints every field with the given painter, in the order of the board file.
	 * 
	 */
	public static void drawAllFields(PlayingField playField, SingleFieldPainter painter, GamePanel panel, Graphics g) {
		for (SingleField field : playField.getFields()) {
			painter.drawSingleField(playField, field, panel, g);
		}
	}
	
	/**
	 * Paints the rectangle of a field.
	 * 
	 * @param lineColor Colour of the outline, {@code null} for none
	 * @param fillColor Colour of the inside, {@code null} for none
	 * 
	 */
	public static void drawSingleField(PlayingField playField, SingleField field, Color lineColor, Color fillColor, GamePanel panel, Graphics g) {
		Rectangle bounds = field.getBounds();
		Color oldColor = g.getColor();
		if (fillColor != null) {
			g.setColor(fillColor);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		if (lineColor != null) {
			g.setColor(lineColor);
			g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		g.setColor(oldColor);
	}
	
	/**
	 * Paints a field as highlighted.
	 * 
	 * @param color Colour of the highlight
	 * 
	 */
	public static void drawSingleFieldSelected(PlayingField playField, SingleField field, Color color, GamePanel panel, Graphics g) {
		drawSingleField(playField, field, color.darker(), color, panel, g);
	}
}
