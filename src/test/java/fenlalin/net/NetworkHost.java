package fenlalin.net;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.internal.PlayerFactory;

/**
 * The hosting program of a network game test, run in its own process: a computer guardian against
 * the player who joins on the port of the first argument. It prints READY when it listens, starts
 * the game when START comes on standard input and prints END and the final state.
 */
public final class NetworkHost {
	private NetworkHost() {
	}

	public static void main(String[] args) throws Exception {
		HGBaseSettings.readSettings("/xml/settings.xml");
		HGBaseConfig.set("nosound", true);
		GameEngine engine = GameManager.createInstance().getGameEngine();
		GameConfig.getInstance().setGameSpeedFactor(0.0);
		GameConfig.getInstance().setNetworkPort(Integer.parseInt(args[0]));
		NetworkServerConnection server = engine.getNetworkServer();
		if (server.startServer() != 0) {
			System.exit(1);
		}
		server.addClient();
		System.out.println("READY");
		new BufferedReader(new InputStreamReader(System.in)).readLine();
		engine.addGameStateListener(new GameStateListener() {
			public void newGameStarted(GameState state, GameEngine e) {}
			public void newRoundStarted(GameState state, GameEngine e) {}
			public void newTurnStarted(GameState state, GameEngine e) {}
			public void gameStateBeforeMove(GameState state, GameEngine e) {}
			public void gameStateAfterMove(GameState state, GameEngine e) {}
			public void gameFinished(boolean normal) {
				System.out.println("END " + engine.getGameState().toNetworkString());
				System.exit(0);
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			engine.setActivePlayers(new GamePlayer[] {
					PlayerFactory.getInstance().createPlayer("player.computereasy", "Host", null, "piece0"),
					PlayerFactory.getInstance().createPlayer("player.network", server.getClient(0).getClientName(), null, "piece1") });
			if (engine.newGame() != 0) {
				System.exit(3);
			}
		});
		Thread.sleep(120_000);
		System.exit(2);
	}
}
