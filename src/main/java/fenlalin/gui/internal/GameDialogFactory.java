package fenlalin.gui.internal;

import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseLog;

import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameManager;
import fenlalin.gui.GameDialogs;
import fenlalin.gui.NewGameDialog;
import fenlalin.lib.GameConfigurationException;

/**
 * Creates the dialogs of the game: the dialogs class the game configuration names, and the new
 * game dialog.
 */
public final class GameDialogFactory {
	private static final GameDialogFactory INSTANCE = new GameDialogFactory();

	private GameDialogFactory() {
	}

	public static GameDialogFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the configured dialogs, or the framework's if they cannot be created.
	 */
	public GameDialogs createGameDialogs() {
		try {
			return (GameDialogs) GameManager.create(GameConfig.getInstance().getGameDialogsClass());
		} catch (GameConfigurationException | ClassCastException e) {
			HGBaseLog.logError(e.getMessage());
			return new GameDialogs();
		}
	}

	public NewGameDialog createNewDialog(HGBaseFrame frame) {
		return new NewGameDialog(frame, null);
	}
}
