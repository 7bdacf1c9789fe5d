package com.fenlalin.goldensheep.desktop.ui.game;

import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.gui.GameDialogs;
import fenlalin.gui.completed.Part;

/**
 * GoldenSheep game dialogs implementation.
 * The final game score panel shows the winning
 * figure and the special prey figure.
 */
public class SheepGameDialog extends GameDialogs
{

	@Override
	protected JPanel createScorePanel( GameEngine engine, int scoreType, int ranks[] )
	{
		// Only score type 4 gets the custom panel; every other type keeps the default layout.
		if ( scoreType == GamePlayer.SCORE_GAME ) {
			return createGameScorePanel( engine );
		} else {
			return super.createScorePanel( engine, scoreType, ranks );
		}
	}

	// -------------------------------------------------------------------------
	// METHOD: createGameScorePanel
	// -------------------------------------------------------------------------
	/**
	 * Creates the final game score panel
	 * with special addings.
	 * @param engine The game engine.
	 * @return a panel containing the images of the winning figure
	 * and the special prey figure.
	 */
	protected JPanel createGameScorePanel( GameEngine engine )
	{
		JPanel panel = new JPanel( new FlowLayout() );
		GameConfig config = GameConfig.getInstance();
		// Get the winning figure:
		panel.add( getPartImageLabel( getWinningPart( engine, config ) ) );
		// Get the image of the special prey figure:
		panel.add( getPartImageLabel( SheepGamePanel.getSpecialPreyPart( config ) ) );
		return panel;
	}

	protected Part getWinningPart( GameEngine engine, GameConfig config )
	{
		// The game state must be a SheepState. If all predators are caught, the active guardian is
		// shown as winner; otherwise the predator is.
		return ((SheepState) engine.getGameState()).areAllPredatorCaught() ? SheepGamePanel.getGuardianPart( config, true ) : SheepGamePanel.getPredatorPart( config );
	}

	protected JLabel getPartImageLabel( Part part )
	{
		// The part must not be null, because its image is read at once.
		return new JLabel( part.getImage() );
	}

}
