package fenlalin.net;

import static fenlalin.TestProgram.button;
import static fenlalin.TestProgram.closeMessage;
import static fenlalin.TestProgram.find;
import static fenlalin.TestProgram.openNewGame;
import static fenlalin.TestProgram.waitForDialog;

import hgb.gui.config.HGBaseConfigComboBox;
import hgb.lib.HGBaseText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringJoiner;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import fenlalin.MainMenu;
import fenlalin.TestProgram;
import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.PlayerManager;
import fenlalin.game.internal.PlayerFactory;

/**
 * The hosting program of a network game test, run in its own process and working directory: a
 * computer player, chosen after the mode, hosts through File > New on the port of the first
 * argument. It prints READY when it listens, presses OK once a player joined and prints the
 * players, then END and the final state.
 * After that it opens File > New again with the stored mode, prints READY and JOINED when a player
 * joined.
 */
public final class NetworkHost {
	private NetworkHost() {
	}

	public static void main(String[] args) {
		try {
			host(Integer.parseInt(args[0]));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	private static void host(int port) throws Exception {
		MainMenu menu = TestProgram.start().getMainMenu();
		GameConfig.getInstance().setNetworkPort(port);
		PlayerManager.getInstance().setPlayer(0, PlayerFactory.getInstance().createPlayer("player.human", "Host", null, "piece0"));
		JDialog dlg = openNewGame(menu);
		AbstractButton ok = button(dlg, "dlg.ok");
		HGBaseConfigComboBox<?> mode = find(dlg, HGBaseConfigComboBox.class, c -> "game.networkmode".equals(((HGBaseConfigComboBox<?>) c).getOption()));
		HGBaseConfigComboBox<?> type = find(dlg, HGBaseConfigComboBox.class, c -> "player.type0".equals(((HGBaseConfigComboBox<?>) c).getOption()));
		SwingUtilities.invokeAndWait(() -> mode.setSelectedIndex(1));
		SwingUtilities.invokeAndWait(() -> type.setValue("player.computereasy"));
		System.out.println("READY");
		waitEnabled(ok);
		SwingUtilities.invokeAndWait(ok::doClick);
		GameEngine engine = GameEngine.getInstance();
		for (int i = 0; i < 100 && !engine.isActiveGame(); i++) {
			Thread.sleep(50);
		}
		StringJoiner players = new StringJoiner(" ");
		for (GamePlayer player : engine.getActivePlayers()) {
			players.add(player.getName() + "," + player.getPieceColor());
		}
		System.out.println("PLAYERS " + players);
		JDialog end = waitForDialog(HGBaseText.getText("dlg.gameover"));
		System.out.println("END " + engine.getGameState().toNetworkString());
		closeMessage(end);

		AbstractButton okAgain = button(openNewGame(menu), "dlg.ok");
		System.out.println("READY");
		System.out.println(waitEnabled(okAgain) ? "JOINED" : "ALONE");
		new BufferedReader(new InputStreamReader(System.in)).readLine();
	}

	/** @return whether OK became enabled, that is whether the players joined. */
	private static boolean waitEnabled(AbstractButton ok) throws Exception {
		for (int i = 0; i < 300 && !ok.isEnabled(); i++) {
			Thread.sleep(50);
		}
		return ok.isEnabled();
	}
}
