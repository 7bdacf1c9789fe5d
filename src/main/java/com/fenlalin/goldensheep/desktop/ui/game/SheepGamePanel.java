package com.fenlalin.goldensheep.desktop.ui.game;

import com.fenlalin.goldensheep.desktop.game.HiddenAction;
import com.fenlalin.goldensheep.desktop.game.SheepPlayerUtil;
import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;

import hgb.lib.HGBaseTools;

import java.awt.Graphics;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.GamePanel;
import fenlalin.gui.completed.Background;
import fenlalin.gui.completed.Card;
import fenlalin.gui.completed.Part;
import fenlalin.gui.completed.playingfield.PlayingFieldPaintUtil;

/**
 * The GoldenSheep game panel drawing all movable figures and
 * the background including the shelter and all active GoldenSheep
 * fields.
 */
public class SheepGamePanel extends GamePanel
{

	private static final String PARTSET_TYPE_PREY = "prey";
	private static final String PREY_TYPE_NORMAL = "normal";
	private static final String PREY_TYPE_SPECIAL = "special";

	private static final String PART_TYPE_GUARDIAN = "guardian";
	private static final String GUARDIAN_COLOR_ACTIVE = "active";
	private static final String GUARDIAN_COLOR_INACTIVE = "inactive";

	private static final String PART_TYPE_PREDATOR = "predator";

	private static final String PART_TYPE_FOOD = "food";

	private static final String PART_TYPE_DICE = "dice";
	private static final String DICE_COLOR_GUARDIAN = "guardian";
	private static final String DICE_COLOR_PREDATOR = "predator";

	private static final String PART_TYPE_GATE = "gate";
	private static final String GATE_COLOR_OPEN = "open";
	private static final String GATE_COLOR_CLOSED = "closed";

	private static final String PART_TYPE_GATE_ACTION = "gateaction";
	private static final String GATE_ACTION_COLOR_OPEN = "open";
	private static final String GATE_ACTION_COLOR_CLOSE = "close";

	public SheepGamePanel()
	{
		// The game state is fetched once, here in the constructor, and handed to the listener.
		addMouseListener( new SheepGamePanelMouseListener( this, getSheepGameState() ) );
	}

	private SheepState getSheepGameState()
	{
		return (SheepState) getGameState();
	}

	private Part getPreyPart( String preyType )
	{
		return getPreyPart( getGameConfig(), preyType );
	}

	private static Part getPreyPart( GameConfig config, String preyType )
	{
		// Index 0 takes the first part of the chosen prey type in the active "prey" set.
		return config.getActivePartFromSet( PARTSET_TYPE_PREY, preyType, 0 );
	}

	private Part getNormalPreyPart()
	{
		return getPreyPart( PREY_TYPE_NORMAL );
	}

	private Part getSpecialPreyPart()
	{
		return getPreyPart( PREY_TYPE_SPECIAL );
	}

	static public Part getSpecialPreyPart( GameConfig config )
	{
		return getPreyPart( config, PREY_TYPE_SPECIAL );
	}

	private Part getGuardianPart( boolean isActive )
	{
		return getGuardianPart( getGameConfig(), isActive );
	}

	static public Part getGuardianPart( GameConfig config, boolean isActive )
	{
		return config.getActivePartSet( PART_TYPE_GUARDIAN ).getPart( isActive ? GUARDIAN_COLOR_ACTIVE : GUARDIAN_COLOR_INACTIVE, 0 );
	}

	private Part getPredatorPart()
	{
		return getPredatorPart( getGameConfig() );
	}

	static public Part getPredatorPart( GameConfig config )
	{
		return config.getActivePart( PART_TYPE_PREDATOR );
	}

	private Part getFoodPart()
	{
		return getGameConfig().getActivePart( PART_TYPE_FOOD );
	}

	/**
	 * Called to fetch the card cover image
	 * for one of the hidden actions (#-fields).
	 * @return the action cover image.
	 */
	private Part getActionCardCover()
	{
		// Every hidden action shows the same cover until it is revealed.
		return getGameConfig().getActiveCover();
	}

	/**
	 * Called to fetch the action
	 * card discovered on #.
	 * @param action The revealed action.
	 * @return the card of the revealed action.
	 */
	private Card getActionCard( HiddenAction action )
	{
		// The card name is the enum constant in lower case, e.g. a constant ABC_DEF looks up card
		// "abc_def" with value 1, so the card set must hold such a card for every constant.
		return getGameConfig().getActiveCardSet().getCard( action.name().toLowerCase(), 1 );
	}

	private String getDiceColor( GamePlayer player )
	{
		return SheepPlayerUtil.isPlayerGuardian( player ) ? DICE_COLOR_GUARDIAN : DICE_COLOR_PREDATOR;
	}

	private Part getDicePart( int diceValue, GamePlayer player )
	{
		// The die value is the part index, so each dice color set needs a part for every face
		// value that can be rolled.
		return getGameConfig().getActivePartFromSet( PART_TYPE_DICE, getDiceColor( player ), diceValue );
	}

	private Part getOpenGatePart()
	{
		return getGameConfig().getActivePartFromSet( PART_TYPE_GATE, GATE_COLOR_OPEN, 0 );
	}

	private Part getClosedGatePart()
	{
		return getGameConfig().getActivePartFromSet( PART_TYPE_GATE, GATE_COLOR_CLOSED, 0 );
	}

	private Part getGatePart( SheepState gameState )
	{
		return gameState.isGateClosed() ? getClosedGatePart() : getOpenGatePart();
	}

	private Part getOpenGateActionPart()
	{
		return getGameConfig().getActivePartFromSet( PART_TYPE_GATE_ACTION, GATE_ACTION_COLOR_OPEN, 0 );
	}

	private Part getCloseGateActionPart()
	{
		return getGameConfig().getActivePartFromSet( PART_TYPE_GATE_ACTION, GATE_ACTION_COLOR_CLOSE, 0 );
	}

	private Part getGateActionPart( SheepState gameState, GamePlayer currentPlayer )
	{
		// A guardian may only close the gate and a predator may only open it; in any other case
		// null means nothing is drawn.
		if ( SheepPlayerUtil.isPlayerGuardian( currentPlayer ) && gameState.isCloseGateAllowed() ) {
			return getCloseGateActionPart();
		}
		if ( SheepPlayerUtil.isPlayerPredator( currentPlayer ) && gameState.isOpenGateAllowed() ) {
			return getOpenGateActionPart();
		}
		return null;
	}

	// -------------------------------------------------------------------------
	// METHOD: drawFieldPart
	// -------------------------------------------------------------------------
	/**
	 * This method draws a given part onto a given field.
	 * @param playingField the playing field
	 * @param fieldId field to draw the part onto
	 * @param part Part to be drawn.
	 * @param g graphic device
	 */
	private void drawFieldPart( PlayingField playingField, String fieldId, Part part, Graphics g )
	{
		// A null field id means the figure is not on the board, and it is skipped without drawing.
		if ( fieldId == null ) {
			return;
		}
		drawPart( playingField, fieldId, 0, 0, part, g );
	}

	private void drawFieldPart( PlayingField playingField, SingleField field, Part part, Graphics g )
	{
		if ( field == null ) {
			return;
		}
		drawFieldPart( playingField, field.getId(), part, g );
	}

	// -------------------------------------------------------------------------
	// METHOD: drawFieldParts
	// -------------------------------------------------------------------------
	/**
	 * This method draws an array of parts onto a given field.
	 * @param playingField the playing field
	 * @param fieldId field to draw the parts onto
	 * @param parts Parts to be drawn.
	 * @param xSpacing spacing between the parts in x-direction
	 * @param ySpacing spacing between the parts in y-direction
	 * @param g graphic device
	 */
	private void drawFieldParts( PlayingField playingField, String fieldId, Part[] parts, int xSpacing, int ySpacing, Graphics g )
	{
		if ( fieldId == null ) {
			return;
		}
		drawParts( playingField, fieldId, 0, 0, parts, xSpacing, ySpacing, g );
	}

	private void drawFieldParts( PlayingField playingField, SingleField field, Part[] parts, int xSpacing, int ySpacing, Graphics g )
	{
		if ( field == null ) {
			return;
		}
		drawFieldParts( playingField, field.getId(), parts, xSpacing, ySpacing, g );
	}

	// -------------------------------------------------------------------------
	// METHOD: paintBackground
	// -------------------------------------------------------------------------
	@Override
	protected void paintBackground( Background back, Graphics g )
	{
		// -- The default background:
		super.paintBackground( back, g );

		// The playing field is drawn right after the default background, so it covers that
		// background.
		paintPlayingField( g );
	}

	private void paintPlayingField( Graphics g )
	{
		PlayingField playingField = SheepPlayingField.getPlayingField();
		PlayingFieldPaintUtil.drawAllFields( playingField, new FieldPainter( getSheepGameState() ), this, g );
	}

	// -------------------------------------------------------------------------
	// METHOD: paintParts
	// -------------------------------------------------------------------------
	@Override
	protected void paintParts( Graphics g )
	{
		// Don't show anything if a game is not running:
		if ( !getGameEngine().isActiveGame() ) {
			// Without an active game, not even the default parts are painted.
			return;
		}

		// -- Paint the default parts:
		super.paintParts( g );

		// -- Paint all our required figures:

		SheepState gameState = getSheepGameState();

		// Fetch the current playing-field:
		PlayingField playingField = SheepPlayingField.getPlayingField();
		GameEngine engine = getGameEngine();
		GamePlayer currentPlayer = engine.getCurrentPlayer();

		// - Hidden actions:
		paintHiddenActions( gameState, playingField, g );
		// - Prey:
		paintPrey( gameState, playingField, g );
		// - Guardian:
		paintGuardian( gameState, playingField, g );
		// - Predator:
		paintPredator( gameState, playingField, g );
		// - Dice:
		paintDice( gameState, playingField, currentPlayer, g );
		// - Action Card:
		paintActionCard( gameState, playingField, g );
		// - Gate:
		paintGate( gameState, playingField, g );
		// - Gate-Action (if available in this turn):
		paintGateAction( gameState, playingField, currentPlayer, g );
	}

	private void paintHiddenActions( SheepState gameState, PlayingField playingField, Graphics g )
	{
		// Get all hidden action positions,
		// discard if nothing to draw:
		Set<String> positions = gameState.getHiddenActionPositions();
		// Both null and an empty set mean there is no hidden action left to mark.
		if ( positions == null || positions.isEmpty() ) {
			return;
		}

		Part foodPart = getFoodPart();
		// Draw a food part for each hidden action position:
		positions.forEach( ( String fieldId ) -> {
			drawFieldPart( playingField, fieldId, foodPart, g );
		} );
	}

	private void paintPrey( SheepState gameState, PlayingField playingField, Graphics g )
	{
		Part normalPreyPart = getNormalPreyPart();
		paintBattlegroundPrey( gameState, playingField, normalPreyPart, g );
		paintShelterPrey( gameState, playingField, normalPreyPart, g );
	}

	private void paintBattlegroundPrey( SheepState gameState, PlayingField playingField, Part normalPreyPart, Graphics g )
	{
		paintBattlegroundNormalPrey( gameState, playingField, normalPreyPart, g );
		paintBattlegroundSpecialPrey( gameState, playingField, g );
	}

	private void paintBattlegroundNormalPrey( SheepState gameState, PlayingField playingField, Part normalPreyPart, Graphics g )
	{
		// Get all battleground normal prey,
		// discard if nothing to draw:
		Collection<String> preyPositions = gameState.getBattlegroundNormalPrey();
		if ( preyPositions == null || preyPositions.isEmpty() ) {
			return;
		}

		// Paint each:
		preyPositions.forEach( ( String fieldId ) -> {
			drawFieldPart( playingField, fieldId, normalPreyPart, g );
		} );
	}

	private void paintBattlegroundSpecialPrey( SheepState gameState, PlayingField playingField, Graphics g )
	{
		String position = gameState.getBattlegroundSpecialPreyPosition();
		// Discard if no content:
		if ( !HGBaseTools.hasContent( position ) ) {
			return;
		}
		// Paint the special prey:
		drawFieldPart( playingField, position, getSpecialPreyPart(), g );
	}

	private void paintShelterPrey( SheepState gameState, PlayingField playingField, Part normalPreyPart, Graphics g )
	{
		// Get all shelter fields,
		// discard if nothing to draw:
		Collection<SingleField> shelterFields = SheepPlayingField.getShelterFields( playingField );
		if ( shelterFields == null || shelterFields.isEmpty() ) {
			return;
		}
		// The iteration order of the shelter collection decides which shelter fields are filled
		// first.
		SingleField shelterArray[] = shelterFields.toArray( new SingleField[0] );

		// Paint one per sheep in the shelter -->
		// counting them and doing an iteration until no more sheep need to be set:
		int countPrey = gameState.getCountShelterPrey();
		// At most one prey per shelter field is shown, e.g. 5 sheltered prey on 3 fields draws 3.
		for ( int sheepIndex = 0; sheepIndex < countPrey && sheepIndex < shelterArray.length; sheepIndex++ ) {
			drawFieldPart( playingField, shelterArray[sheepIndex], normalPreyPart, g );
		}
	}

	private void paintGuardian( SheepState gameState, PlayingField playingField, Graphics g )
	{
		drawFieldPart( playingField, gameState.getGuardianPosition(), getGuardianPart( gameState.isGuardianActive() ), g );
	}

	private void paintPredator( SheepState gameState, PlayingField playingField, Graphics g )
	{
		Part predatorPart = getPredatorPart();
		paintBattlefieldPredator( gameState, playingField, predatorPart, g );
		paintPredatorReserve( gameState, playingField, predatorPart, g );
	}

	private void paintBattlefieldPredator( SheepState gameState, PlayingField playingField, Part predatorPart, Graphics g )
	{
		drawFieldPart( playingField, gameState.getPredatorPosition(), predatorPart, g );
	}

	private void paintPredatorReserve( SheepState gameState, PlayingField playingField, Part predatorPart, Graphics g )
	{
		int countPredatorReserve = gameState.getCountPredatorReserve();
		// Discard if nothing to draw:
		if ( countPredatorReserve == 0 ) {
			return;
		}
		// Prepare a predator part array and draw:
		Part parts[] = new Part[ countPredatorReserve ];
		Arrays.fill( parts, predatorPart );
		// The copies are drawn offset from each other by 30 in x and in y, so 3 reserve predators
		// span two such steps.
		drawFieldParts( playingField, SheepPlayingField.getPredatorReserveField( playingField ), parts, 30, 30, g );
	}

	private void paintDice( SheepState gameState, PlayingField playingField, GamePlayer currentPlayer, Graphics g )
	{
		// Discard if no dice were rolled:
		Collection<Integer> rolledDice = gameState.getRolledDice();
		// Null means no roll yet; an empty collection simply draws nothing in the loop below.
		if ( rolledDice == null ) {
			return;
		}
		// The i-th rolled die goes onto the i-th dice field, so there must never be more dice than
		// dice fields.
		SingleField fields[] = SheepPlayingField.getDiceFields( playingField ).toArray( new SingleField[0] );
		// Iterate over them and draw:
		int fieldIndex = 0;
		for ( Integer diceValue : rolledDice ) {
			drawFieldPart( playingField, fields[fieldIndex++], getDicePart( diceValue.intValue(), currentPlayer ), g );
		}
	}

	private void paintActionCard( SheepState gameState, PlayingField playingField, Graphics g )
	{
		Part part = null;
		// A revealable card shows its cover, and this takes precedence over the revealed state.
		if ( gameState.isActionCardRevealable() ) {
			part = getActionCardCover();
		} else if ( gameState.isActionCardRevealed() ) {
			part = getActionCard( gameState.getRevealedAction() );
		}
		// As usual discard if no relevant content:
		if ( part != null ) {
			drawFieldPart( playingField, SheepPlayingField.getActionCardField( playingField ), part, g );
		}
	}

	private void paintGate( SheepState gameState, PlayingField playingField, Graphics g )
	{
		// The gate is drawn with an x offset of 1, and its y offset depends on whether it is open
		// or closed.
		drawPart(
			playingField,
			SheepPlayingField.getGateField( playingField ).getId(),
			// Set y-offset to 0 if the gate is closed
			// else -1:
			1, gameState.isGateClosed() ? 0 : -1,
			getGatePart( gameState ),
			g
		);
	}

	private void paintGateAction( SheepState gameState, PlayingField playingField, GamePlayer currentPlayer, Graphics g )
	{
		// Gate actions are offered only to a human current player; with no current player nothing
		// is drawn.
		if ( currentPlayer != null && currentPlayer.isHuman() ) {
			Part part = getGateActionPart( gameState, currentPlayer );
			if ( part == null ) {
				return;
			}
			drawFieldPart( playingField, SheepPlayingField.getGateActionField( playingField ), part, g );
		}
	}

}
