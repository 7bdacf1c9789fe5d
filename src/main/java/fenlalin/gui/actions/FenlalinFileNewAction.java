package fenlalin.gui.actions;

import hgb.gui.HGBaseDialog;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import fenlalin.MainMenu;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.PlayerManager;

/**
 * Shows the new game dialog and starts the game with the players chosen there.
 */
public class FenlalinFileNewAction extends AbstractFenlalinMenuAction {

	public FenlalinFileNewAction(MainMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		if (getMenu().showNewGameDialog()) {
			GameManager manager = getMenu().getGameManager();
			int numPlayers = manager.getNewGameInformation().getOrDefault("gameinfo.numplayers",
					manager.getGameConfig().getDefaultPlayers());
			// a joined program plays with the players that the host sends
			if (!manager.getGameEngine().getNetworkClient().isConnected()) {
				manager.getGameEngine().setActivePlayers(Arrays.copyOf(PlayerManager.getInstance().getPlayers(), numPlayers));
			}
			int result = manager.getGameEngine().newGame();
			if (result != 0) {
				HGBaseDialog.printError(result, getMainFrame());
			}
		}
	}
}
