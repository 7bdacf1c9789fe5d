package fenlalin.gui.completed.playingfield;

import java.awt.Graphics;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.GamePanel;

/**
 * Paints one field of a playing field; a game supplies its own to decide how each field looks.
 * 
 * @see PlayingFieldPaintUtil#drawAllFields(PlayingField, SingleFieldPainter, GamePanel, Graphics)
 * 
 */
public interface SingleFieldPainter {
	
	/**
	 * Paints a field in board coordinates.
	 * 
	 * @param playField The playing field
	 * @param field The field to paint
	 * @param panel The panel painted on
	 * @param g The graphics of the panel
	 * 
	 */
	void drawSingleField(PlayingField playField, SingleField field, GamePanel panel, Graphics g);
}
