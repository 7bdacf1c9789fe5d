/*
 * Tests a full network game between two programs. NetworkHost runs in a second Java process with
 * its own working directory, and its output lines READY, PLAYERS, END, READY, JOINED give this
 * test its steps in order. This test sets up the new game dialog to join, checks that an empty
 * host address is refused, connects, and presses OK. It then compares the players and the final
 * state with the host's lines, checks that menu functions are refused, and joins once more. The
 * host process is destroyed in every case.
 */
package fenlalin.net;

import static fenlalin.TestProgram.button;
import static fenlalin.TestProgram.closeMessage;
import static fenlalin.TestProgram.find;
import static fenlalin.TestProgram.openNewGame;
import static fenlalin.TestProgram.texts;
import static fenlalin.TestProgram.waitClosed;
import static fenlalin.TestProgram.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hgb.gui.HGBaseItem;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.gui.config.HGBaseConfigTextField;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.StringJoiner;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import fenlalin.MainMenu;
import fenlalin.TestProgram;
import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.PlayerManager;
import fenlalin.game.internal.PlayerFactory;

/**
 * Joins a game hosted by another program (see {@link NetworkHost}) through the new game dialog and
 * presses OK after the host started it; the joined computer player, chosen in the dialog, plays it
 * to the end against the host's. Then both open File > New again with the network mode they
 * remember, and the program joins once more.
 */
class NetworkGameTest {

	@Test
	void aJoinedProgramPlaysTheGameTheHostRunsAndJoinsAgain() throws Exception {
		MainMenu menu = TestProgram.start().getMainMenu();
		GameEngine engine = GameEngine.getInstance();
		// Seat 0 starts as a human named "Remote"; the dialog later makes it a computer player.
		PlayerManager.getInstance().setPlayer(0, PlayerFactory.getInstance().createPlayer("player.human", "Remote", null, "piece0"));
		PlayerManager.getInstance().setPlayer(1, PlayerFactory.getInstance().createPlayer("player.computereasy", "Other", null, "piece1"));
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		GameConfig.getInstance().setNetworkPort(port);
		// Its own directory keeps the host's config and profile files apart from the ones this
		// program deletes and writes.
		File hostDir = new File("host");
		hostDir.mkdirs();
		// Same Java and class path as this test, with the port as the only argument; the host's
		// error output shows up in the test output.
		Process host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), NetworkHost.class.getName(), String.valueOf(port))
				.directory(hostDir).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			BufferedReader hostOut = new BufferedReader(new InputStreamReader(host.getInputStream()));
			// readLine blocks until the host has chosen hosting and listens.
			assertEquals("READY", hostOut.readLine());

			JDialog dlg = openNewGame(menu);
			@SuppressWarnings("unchecked")
			JComboBox<HGBaseItem> mode = find(dlg, HGBaseConfigComboBox.class, c -> "game.networkmode".equals(((HGBaseConfigComboBox<?>) c).getOption()));
			HGBaseConfigTextField ip = find(dlg, HGBaseConfigTextField.class, c -> "game.networkhostip".equals(((HGBaseConfigTextField) c).getOption()));
			AbstractButton connect = button(dlg, "dlg.connect");
			AbstractButton ok = button(dlg, "dlg.ok");
			HGBaseConfigComboBox<?> type = find(dlg, HGBaseConfigComboBox.class, c -> "player.type0".equals(((HGBaseConfigComboBox<?>) c).getOption()));
			SwingUtilities.invokeAndWait(() -> type.setValue("player.computereasy"));
			// Index 2 of the network mode box is the mode this test joins with; NetworkHost
			// selects index 1.
			SwingUtilities.invokeAndWait(() -> mode.setSelectedIndex(2));
			// An empty host address must disable both Connect and OK and show the error text.
			SwingUtilities.invokeAndWait(() -> ip.setText(""));
			SwingUtilities.invokeAndWait(() -> {
				assertFalse(connect.isEnabled() || ok.isEnabled());
				assertTrue(texts(dlg).contains(HGBaseText.getText("err.networknoip")), texts(dlg)::toString);
			});
			SwingUtilities.invokeAndWait(() -> ip.setText("127.0.0.1"));
			SwingUtilities.invokeAndWait(connect::doClick);
			// Blocks until the host pressed OK and printed its players.
			String players = hostOut.readLine();
			// Waits up to 5 seconds (100 × 50 ms) for the joined game and an enabled OK.
			for (int i = 0; i < 100 && !(engine.isClientGame() && ok.isEnabled()); i++) {
				Thread.sleep(50);
			}
			SwingUtilities.invokeAndWait(ok::doClick);
			waitClosed(dlg);
			SwingUtilities.invokeAndWait(() -> {
				// Builds the line in the same form as the host, for example "PLAYERS Host,piece0
				// Remote,piece1".
				StringJoiner joined = new StringJoiner(" ", "PLAYERS ", "");
				for (GamePlayer player : engine.getActivePlayers()) {
					joined.add(player.getName() + "," + player.getPieceColor());
				}
				assertEquals(players, joined.toString());
			});

			// Both functions must show an error while this program is joined to a network game.
			refused(menu::onFileNext, "err.networkclientnot");
			refused(menu::onFileSave, "err.networksave");

			JDialog end = waitForDialog(HGBaseText.getText("dlg.gameover"));
			// Both states go through sorted(), so a different order of the hidden actions does not
			// count as a difference.
			assertEquals(sorted("END " + engine.getGameState().toNetworkString()), sorted(hostOut.readLine()));
			// The game-over dialog must name a player from either side.
			assertTrue(texts(end).stream().anyMatch(text -> text.contains("Host") || text.contains("Remote")), texts(end)::toString);
			closeMessage(end);

			JDialog again = openNewGame(menu);
			AbstractButton connectAgain = button(again, "dlg.connect");
			// Connect must show without setting the mode again, since the dialog remembers
			// joining.
			SwingUtilities.invokeAndWait(() -> assertTrue(connectAgain.isShowing()));
			// Waits for the host's new dialog before connecting, so the connect finds it
			// listening.
			assertEquals("READY", hostOut.readLine());
			SwingUtilities.invokeAndWait(connectAgain::doClick);
			assertEquals("JOINED", hostOut.readLine());
		} finally {
			// The host otherwise waits on its input forever.
			host.destroy();
		}
	}

	/** @return the state with the hidden actions, the last part, in sorted order. */
	private static String sorted(String state) {
		// The state must hold a ';'; for "END 1;2;c,a", last is 7 and the result is "END 1;2[a,
		// c]".
		int last = state.lastIndexOf(';');
		return state.substring(0, last) + new TreeSet<>(List.of(state.substring(last + 1).split(",")));
	}

	/** Calls a menu function that is refused in a network game and closes the error shown. */
	private static void refused(Runnable action, String errorCode) throws Exception {
		// invokeLater, so the test thread can wait for the error dialog, which is titled with the
		// program's name.
		SwingUtilities.invokeLater(action);
		JDialog dlg = waitForDialog(HGBaseSettings.get("appName"));
		assertTrue(texts(dlg).contains(HGBaseText.getText(errorCode)), texts(dlg)::toString);
		closeMessage(dlg);
	}
}
