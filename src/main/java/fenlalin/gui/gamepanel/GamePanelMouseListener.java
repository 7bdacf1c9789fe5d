package fenlalin.gui.gamepanel;

import hgb.gui.util.MouseClickAction;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import fenlalin.game.GameRules;
import fenlalin.game.GameState;
import fenlalin.game.MoveInformation;
import fenlalin.game.completed.GameEngine;
import fenlalin.gui.GamePanel;
import fenlalin.gui.completed.Part;
import fenlalin.lib.PlayerUtil;

/**
 * This class listens on mouse clicks, identifies the clicked part and the type of click and
 * performs the required action. Since only a human player may perform an action by manually
 * clicking, this mouse listener does nothing, if the current player is not human controlled.
 * Pressing and releasing the mouse buttons are ignored.
 * 
 * @param <P>
 *        The GamePanel class from which this mouse listener is used.
 * @param <R>
 *        The GameRules class that may be used to check valid moves.
 * @param <S>
 *        The GameState class that may be used to get the current state and check valid moves.
 */
public abstract class GamePanelMouseListener<P extends GamePanel, R extends GameRules, S extends GameState>
	implements MouseListener {
	/**
	 * The GamePanel that has added this mouse listener.
	 */
	private P		gamePanel;
	/**
	 * The GameEngine that controls the game.
	 */
	private GameEngine	gameEngine;
	
	/**
	 * Creates a GamePanelMouseListener for a given GamePanel and GameEngine.
	 * 
	 * @param gamePanel
	 *        The GamePanel that has added this mouse listener.
	 * @param gameEngine
	 *        The GameEngine that controls the game.
	 */
	protected GamePanelMouseListener(P gamePanel, GameEngine gameEngine) {
		this.gamePanel = gamePanel;
		this.gameEngine = gameEngine;
	}
	
	/**
	 * Returns the GamePanel that has added this mouse listener.
	 * 
	 * @return The GamePanel that has added this mouse listener.
	 */
	protected P getGamePanel() {
		return gamePanel;
	}
	
	/**
	 * Returns the GameEngine that controls the game.
	 * 
	 * @return The GameEngine that controls the game.
	 */
	protected GameEngine getGameEngine() {
		return gameEngine;
	}
	
	/**
	 * Returns the GameRules class that may be used to check valid moves.
	 * 
	 * @return The GameRules class that may be used to check valid moves.
	 */
	@SuppressWarnings("unchecked")
	protected R getGameRules() {
		// The cast is unchecked because of erasure. If R does not match the rules the game manager
		// actually holds, no error occurs here; a ClassCastException appears later, where a
		// subclass uses the result as R.
		return (R) getGameEngine().getGameManager().getGameRules();
	}
	
	/**
	 * Returns the GameState class that may be used to get the current state and check valid moves.
	 * 
	 * @return The GameState class that may be used to get the current state and check valid moves.
	 */
	@SuppressWarnings("unchecked")
	protected S getGameState() {
		// Unchecked for the same reason as getGameRules: a mismatched S fails only where the
		// caller uses the state as S.
		return (S) getGameEngine().getGameState();
	}
	
	/**
	 * Returns whether the current player is human controlled.
	 * 
	 * @return Whether the current player is human controlled.
	 */
	protected boolean isHumanPlayer() {
		return PlayerUtil.isHumanPlaying(getGameEngine());
	}
	
	/**
	 * Identifies which parts have been clicked, i.e. the parts at the current mouse position of the
	 * GamePanel. The result is passed to the click handling methods.
	 * 
	 * @return A list containing all parts that the cursor is hovering over.
	 * 
	 * @see #onLeftSingleClick(List)
	 * @see #onLeftDoubleClick(List)
	 * @see #onMiddleSingleClick(List)
	 * @see #onMiddleDoubleClick(List)
	 * @see #onRightSingleClick(List)
	 * @see #onRightDoubleClick(List)
	 */
	protected List<Part> getClickedParts() {
		return getGamePanel().getPartsAtMousePosition();
	}
	
	/**
	 * Called when the left mouse button is clicked.
	 * 
	 * @param clickedParts
	 *        A list containing all parts that are clicked.
	 */
	protected abstract void onLeftSingleClick(List<Part> clickedParts);
	
	/**
	 * Called when the left mouse button is double-clicked.
	 * 
	 * @param clickedParts
	 *        A list containing all parts that are clicked.
	 */
	protected abstract void onLeftDoubleClick(List<Part> clickedParts);
	
	/**
	 * Called when the middle mouse button is clicked.
	 * 
	 * @param clickedParts
	 *        A list containing all parts that are clicked.
	 */
	protected abstract void onMiddleSingleClick(List<Part> clickedParts);
	
	/**
	 * Called when the middle mouse button is double-clicked.
	 * 
	 * @param clickedParts
	 *        A list containing all parts that are clicked.
	 */
	protected abstract void onMiddleDoubleClick(List<Part> clickedParts);
	
	/**
	 * Called when the right mouse button is clicked.
	 * 
	 * @param clickedParts
	 *        A list containing all parts that are clicked.
	 */
	protected abstract void onRightSingleClick(List<Part> clickedParts);
	
	/**
	 * Called when the right mouse button is double-clicked.
	 * 
	 * @param clickedParts
	 *        A list containing all parts that are clicked.
	 */
	protected abstract void onRightDoubleClick(List<Part> clickedParts);
	
	/**
	 * Repaints the GamePanel.
	 */
	protected void repaintGamePanel() {
		getGamePanel().repaint();
	}
	
	/**
	 * Performs a given move. If the move is {@code null} or not valid, nothing happens.
	 * 
	 * @param move
	 *        The move to be performed.
	 */
	protected void performMove(MoveInformation move) {
		// The null test comes first so isValidMove is never handed a null move. A move the rules
		// reject for the current state is dropped without notice, so the engine only receives
		// moves that passed this check.
		if (move == null || !getGameRules().isValidMove(move, getGameState())) {
			return;
		}
		getGameEngine().performMove(move);
	}
	
	@Override
	public void mouseClicked(MouseEvent ev) {
		// Do nothing if the current player is not human.
		if (!isHumanPlayer()) {
			// Returning before the switch means no click handler runs and no parts are looked up
			// while a non-human player is moving.
			return;
		}
		// The parts under the cursor are looked up only after the click type matches one of the
		// six handled actions, and they are read at that moment from the panel.
		switch (MouseClickAction.valueOf(ev)) {
			case LEFT_SINGLE:
				onLeftSingleClick(getClickedParts());
				break;
			case LEFT_DOUBLE:
				onLeftDoubleClick(getClickedParts());
				break;
			case MIDDLE_SINGLE:
				onMiddleSingleClick(getClickedParts());
				break;
			case MIDDLE_DOUBLE:
				onMiddleDoubleClick(getClickedParts());
				break;
			case RIGHT_SINGLE:
				onRightSingleClick(getClickedParts());
				break;
			case RIGHT_DOUBLE:
				onRightDoubleClick(getClickedParts());
				break;
			// Any other click action reaches no handler and is ignored.
			default:
				break;
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent ev) {
		// Hook method.
	}
	
	@Override
	public void mouseExited(MouseEvent ev) {
		// Hook method.
	}
	
	/**
	 * Press and release are left empty so that only completed clicks trigger actions. Subclasses
	 * may override these hooks.
	 */
	@Override
	public void mousePressed(MouseEvent ev) {
		// Hook method.
	}
	
	@Override
	public void mouseReleased(MouseEvent ev) {
		// Hook method.
	}
	
}
