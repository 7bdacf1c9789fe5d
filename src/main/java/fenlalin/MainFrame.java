package fenlalin;

import hgb.gui.HGBaseFrame;

import java.io.File;

import javax.swing.SwingUtilities;

import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.gui.GamePanel;
import fenlalin.gui.internal.GameDialogFactory;
import fenlalin.lib.GameConfigurationException;
import fenlalin.lib.SimpleStatusBar;

/**
 * The main window of a game: it creates the {@link GameManager} from the game configuration and
 * shows the main panel with the game panel and the state panel. It follows the games: a game that
 * moved counts as changed, and the end dialog is shown when a game ends.
 */
public class MainFrame extends HGBaseFrame implements GameStateListener {
	private static final long serialVersionUID = 1L;

	private final GameManager gameManager;
	private MainPanel mainPanel = null;

	/**
	 * @param settingsFile is the settings resource, e.g. "/xml/settings.xml".
	 * @throws GameConfigurationException if the game configuration is missing or broken.
	 */
	public MainFrame(String settingsFile) throws GameConfigurationException {
		super(settingsFile);
		gameManager = GameManager.createInstance();
		gameManager.getGameEngine().addGameStateListener(this);
	}

	public GameManager getGameManager() {
		return gameManager;
	}

	public MainMenu getMainMenu() {
		return (MainMenu) getMenu();
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * Shows the game panel together with the state panel.
	 */
	public void setPanels(MainPanel mainPanel, GamePanel gamePanel) {
		this.mainPanel = mainPanel;
		mainPanel.setGamePanel(gamePanel);
		setPanel(mainPanel);
	}

	@Override
	public boolean isDocumentOpen() {
		return gameManager.getGameEngine().isActiveGame();
	}

	@Override
	public void closeFile() {
		gameManager.getGameEngine().stopGame();
	}

	@Override
	public int saveFile(File file) {
		return gameManager.saveGame(file);
	}

	@Override
	public int loadFile(File file) {
		int result = gameManager.loadGame(file);
		if (result == 0) {
			SwingUtilities.invokeLater(this::showGame);
		}
		return result;
	}

	/**
	 * Marks a running game as changed and shows the new state.
	 */
	private void gameChanged() {
		setModified(isDocumentOpen());
		SwingUtilities.invokeLater(this::showGame);
	}

	private void showGame() {
		getMenu().setFileMenuStates();
		mainPanel.refresh();
		if (getStatusBar() instanceof SimpleStatusBar) {
			((SimpleStatusBar) getStatusBar()).showProgress(gameManager.getGameEngine());
		}
	}

	@Override
	public void newGameStarted(GameState state, GameEngine engine) {
		gameChanged();
	}

	@Override
	public void newRoundStarted(GameState state, GameEngine engine) {
		// shown with the move
	}

	@Override
	public void newTurnStarted(GameState state, GameEngine engine) {
		// shown with the move
	}

	@Override
	public void gameStateBeforeMove(GameState state, GameEngine engine) {
		// shown after the move
	}

	@Override
	public void gameStateAfterMove(GameState state, GameEngine engine) {
		gameChanged();
	}

	@Override
	public void gameFinished(boolean normal) {
		gameChanged();
		if (normal && gameManager.getGameConfig().isDialogAfterGame()) {
			SwingUtilities.invokeLater(() -> GameDialogFactory.getInstance().createGameDialogs()
					.showGameEndDialog(this, gameManager.getGameEngine()));
		}
	}
}
