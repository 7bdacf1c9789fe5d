/*
 * Tells the playing-field drawing utility, field by field, whether to draw a field in black and
 * whether to overlay a selection highlight, based on the shared SheepState. Fields holding the
 * selected figure get a yellow circle, and other highlighted fields get the default selection
 * colour fill. Fields of the listed special types get no base drawing but can still be
 * highlighted.
 */
package com.fenlalin.goldensheep.desktop.ui.game;

import com.fenlalin.goldensheep.desktop.game.SheepState;

import hgb.lib.HGBaseTools;

import java.awt.Color;
import java.awt.Graphics;

import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.GamePanel;
import fenlalin.gui.completed.playingfield.PlayingFieldPaintUtil;
import fenlalin.gui.completed.playingfield.SingleFieldPainter;
import fenlalin.lib.PlayerUtil;

// *****************************************************************************
// FieldPainter
// *****************************************************************************

/**
 * The GoldenSheep special-field painter.
 */
public class FieldPainter implements SingleFieldPainter
{

	/**
	 * Read on every draw call, so highlights follow the current game state at each repaint.
	 */
	private final SheepState gameState;

	public FieldPainter( SheepState gameState )
	{
		this.gameState = gameState;
	}

	// -------------------------------------------------------------------------
	// METHOD: drawSingleField
	// -------------------------------------------------------------------------
	@Override
	public void drawSingleField( PlayingField playField, SingleField field, GamePanel panel, Graphics g )
	{
		// Special fields are not painted:
		if ( shouldPaint( field ) ) {
			PlayingFieldPaintUtil.drawSingleField( playField, field, Color.BLACK, null, panel, g );
		}
		// The selection is drawn after the base field so that it lies on top of it.
		if ( shouldPaintSelected( field ) ) {
			drawSingleFieldSelection( playField, field, panel, g );
		}
	}

	// -------------------------------------------------------------------------
	// METHOD: drawSingleFieldSelection
	// -------------------------------------------------------------------------
	/**
	 * Called when the
	 * field should show a selection
	 * @param playField current play field
	 * @param field current drawn field
	 * @param panel the panel drawn on
	 * @param g graphic device
	 */
	private void drawSingleFieldSelection( PlayingField playField, SingleField field, GamePanel panel, Graphics g )
	{
		switch ( getSelectionType( field ) ) {
			case COLOR:
				PlayingFieldPaintUtil.drawSingleFieldSelected( playField, field, getSelectionColor( field ), panel, g );
				break;
			case CIRCLE:
				// The previous colour is restored afterwards so that later drawing on the same
				// Graphics is not tinted by the selection colour.
				Color oldColor = panel.changeColor( getSelectionColor( field ), g );
				panel.drawOval( playField, field.getId(), 15, false, g );
				panel.changeColor( oldColor, g );
				break;
		}
	}

	private FieldSelectionType getSelectionType( SingleField field )
	{
		// A selected-figure field takes precedence: a field that is both reachable and holds the
		// selected figure gets a circle, not a fill.
		return gameState.isSelectedFigureField( field.getId() ) ? FieldSelectionType.CIRCLE : FieldSelectionType.COLOR;
	}

	private boolean shouldPaint( SingleField field )
	{
		return !HGBaseTools.isOneOf( field.getProperty( "type" ), new String[]{ "home", "dice", "card", "predator_reserve", "gate_action", "back" } );
	}

	private boolean shouldPaintSelected( SingleField field )
	{
		// Without a human player nothing is highlighted, even if the state marks fields as
		// selectable.
		if ( !PlayerUtil.isHumanPlaying( GameEngine.getInstance() ) ) {
			return false;
		}
		String fieldId = field.getId();
		// Any one of these four conditions is enough to highlight the field.
		if ( !gameState.isSelectedDiceField( fieldId )
				&& !gameState.isFieldReachable( field )
				&& !gameState.isSelectedFigureField( fieldId )
				&& !gameState.isActionCardActivityField( fieldId ) ) {
			return false;
		}
		return true;
	}

	private Color getSelectionColor( SingleField field )
	{
		return gameState.isSelectedFigureField( field.getId() ) ? Color.YELLOW : PlayingFieldPaintUtil.DEFAULT_SELECTION_COLOR;
	}

}
