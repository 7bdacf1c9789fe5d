package fenlalin.lib;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import fenlalin.MainFrame;
import fenlalin.MainStatusBar;
import fenlalin.game.ComputerPlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameEngine;

/**
 * A status bar with a panel for the zoom in percent and a panel with a progress bar that runs while
 * a computer player works out its move.
 */
public class SimpleStatusBar extends MainStatusBar implements GameStateListener {
	private static final long serialVersionUID = 1L;

	private int zoomPanel = -1;
	private final JProgressBar progressBar = new JProgressBar();

	/**
	 * @param widths are the widths of the panels in pixels, 0 for the one taking the remaining space.
	 * @param mainFrame is the main window.
	 */
	public SimpleStatusBar(int[] widths, MainFrame mainFrame) {
		super(widths, mainFrame);
		mainFrame.getGameManager().getGameEngine().addGameStateListener(this);
	}

	/**
	 * Shows the zoom in the panel with the index.
	 */
	public void setZoomPanel(int index) {
		zoomPanel = index;
		actualizeZoomValue();
	}

	/**
	 * Shows the progress bar in the panel with the index.
	 */
	public void setProgressPanel(int index) {
		getPanel(index).removeAll();
		getPanel(index).add(progressBar);
	}

	@Override
	public void actualizeZoomValue() {
		if (zoomPanel >= 0 && getMainFrame().getMainMenu() != null) {
			setText(zoomPanel, getMainFrame().getMainMenu().getZoom() + " %");
		}
	}

	private void showProgress(GameEngine engine) {
		boolean computing = engine.isActiveGame() && engine.getCurrentPlayer() instanceof ComputerPlayer;
		SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(computing));
	}

	@Override
	public void newGameStarted(GameState state, GameEngine engine) {
		showProgress(engine);
	}

	@Override
	public void newRoundStarted(GameState state, GameEngine engine) {
		// the progress follows the moves
	}

	@Override
	public void newTurnStarted(GameState state, GameEngine engine) {
		// the progress follows the moves
	}

	@Override
	public void gameStateBeforeMove(GameState state, GameEngine engine) {
		// the progress follows the moves
	}

	@Override
	public void gameStateAfterMove(GameState state, GameEngine engine) {
		showProgress(engine);
	}

	@Override
	public void gameFinished(boolean normal) {
		SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(false));
	}
}
