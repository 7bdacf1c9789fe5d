/*
 * Starts the whole program once and plays one computer game to its end. The engine, profiles and
 * configuration that this leaves behind are shared by every test. Each test picks a menu entry
 * through MainMenu, waits for the dialog by its translated title, and uses its components on the
 * event thread. It then checks what the program kept: the game information, the profiles file, the
 * configuration and the network server.
 */
package fenlalin.gui;

import static fenlalin.TestProgram.button;
import static fenlalin.TestProgram.closeMessage;
import static fenlalin.TestProgram.find;
import static fenlalin.TestProgram.texts;
import static fenlalin.TestProgram.waitClosed;
import static fenlalin.TestProgram.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hgb.gui.HGBaseItem;
import hgb.gui.config.HGBaseConfigItem;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fenlalin.MainMenu;
import fenlalin.TestProgram;
import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.game.internal.PlayerKey;
import fenlalin.game.internal.PlayerProfiles;

/**
 * Opens the dialogs of the menu as a user would, uses them and checks what they keep.
 */
class MenuDialogsTest {
	/**
	 * Set once before all tests and shared by them.
	 */
	private static MainMenu menu;
	private static GameEngine engine;

	/** Starts the program and plays one computer game to its end. */
	@BeforeAll
	static void playOneGame() throws Exception {
		menu = TestProgram.start().getMainMenu();
		engine = GameEngine.getInstance();
		// Switched off so that the end of the computer game needs no dialog to be closed.
		GameConfig.getInstance().setDialogAfterGame(false);
		SwingUtilities.invokeAndWait(() -> {
			engine.setActivePlayers(new GamePlayer[] {
					PlayerFactory.getInstance().createPlayer("player.computereasy", "Ann", null, "piece0"),
					PlayerFactory.getInstance().createPlayer("player.computernormal", "Bob", null, "piece1") });
			// Players are set and the game started on the event thread; 0 is the result the test
			// expects from a successful start.
			assertEquals(0, engine.newGame());
		});
		// Polls every 50 ms, for at most two minutes, until the game is no longer active; the
		// assertion after it fails if time ran out first.
		for (long end = System.currentTimeMillis() + 120_000; engine.isActiveGame() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertFalse(engine.isActiveGame());
	}

	@Test
	void gameInfoShowsPlayersAndStatistics() throws Exception {
		JDialog dlg = open("file.gameinfo", "dlg.gameinfo");
		List<String> texts = texts(dlg);
		// "Computer (normal)" is expected as the shown type of Bob's player.
		assertTrue(texts.contains("Ann") && texts.contains("Bob") && texts.contains("Computer (normal)"), texts::toString);
		// One game was played before all tests, so the text is built with "1".
		assertTrue(texts.contains(HGBaseText.getText("gameinfo.games", "1")), texts::toString);
		closeMessage(dlg);
	}

	@Test
	void profileIsRememberedAfterTheGameAndDeleted() throws Exception {
		PlayerProfiles profiles = PlayerProfiles.getInstance();
		GamePlayer ann = engine.getActivePlayers()[0];
		assertTrue(profiles.existsPlayer(ann));
		// the new game dialog renames the players of the last game; the profile keeps the name
		ann.setName("Cid");
		assertEquals("Ann", profiles.getPlayer(new PlayerKey("Ann", ann.getType().getId())).getName());
		// The name is set back so that later tests, such as the game information, still find
		// "Ann".
		ann.setName("Ann");
		JDialog dlg = open("file.profiles", "dlg.profiles");
		JList<?> list = find(dlg, JList.class, c -> true);
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		// The selected player is read before the delete, which changes the list.
		Object first = list.getSelectedValue();
		click(dlg, "dlg.profiles.delete");
		click(dlg, "dlg.ok");
		assertFalse(profiles.existsPlayer((GamePlayer) first));
		String file = Files.readString(new File("sheep-profiles.xml").toPath());
		// The name is searched for in quotes, the way it would appear as an attribute value.
		assertFalse(file.contains("\"" + ((GamePlayer) first).getName() + "\""), file);
	}

	@Test
	void instructionsAndHintsShowTheirTexts() throws Exception {
		JDialog dlg = open("help.instructions", "dlg.instructions");
		String text = page(dlg);
		assertTrue(text.contains("25 hidden action cards") && text.contains("Playing with the mouse") && !text.contains("?:"), text);
		closeMessage(dlg);
		dlg = open("help.gamehints", "dlg.gamehints");
		text = page(dlg);
		assertTrue(text.contains("Guardian side") && text.contains("Predator") && !text.contains("?:"), text);
		closeMessage(dlg);
	}

	@Test
	void partsChoiceIsKept() throws Exception {
		JDialog dlg = open("settings.parts", "dlg.parts");
		select(dlg, "game.background", "sand");
		select(dlg, "game.partset.prey", "prey.dark");
		click(dlg, "dlg.ok");
		assertEquals("sand", GameConfig.getInstance().getActiveBackground().getName());
		assertEquals("prey.dark", GameConfig.getInstance().getActivePartSet("prey").getName());
		// OK both applies the choice to the game configuration and stores the option.
		assertEquals("sand", HGBaseConfig.get("game.background"));
	}

	@Test
	void soundIsSwitchedOn() throws Exception {
		// TestProgram.start switched sound off, and this test relies on that.
		assertTrue(HGBaseConfig.getBoolean("nosound"));
		JDialog dlg = open("settings.sounds", "dlg.sounds");
		click(dlg, "dlg.sounds.on");
		click(dlg, "dlg.ok");
		assertFalse(HGBaseConfig.getBoolean("nosound"));
		// Sound is switched off again so that the other tests run silently.
		HGBaseConfig.set("nosound", true);
	}

	@Test
	void networkPortIsCheckedAndUsedByTheNextHostedGame() throws Exception {
		int port;
		// Port 0 makes the system pick a free port; the socket is closed at once so the program
		// can use that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		JDialog dlg = open("settings.network", "dlg.network.settings");
		JTextField field = find(dlg, JTextField.class, c -> true);
		AbstractButton ok = button(dlg, "dlg.ok");
		// Text that is not a number, and the numbers outside 1 to 65535, must leave OK disabled.
		for (String wrong : new String[] { "abc", "0", "65536" }) {
			SwingUtilities.invokeAndWait(() -> field.setText(wrong));
			// The state is read on the event thread, after the text change has been handled there.
			SwingUtilities.invokeAndWait(() -> assertFalse(ok.isEnabled(), wrong));
		}
		String text = String.valueOf(port);
		SwingUtilities.invokeAndWait(() -> field.setText(text));
		click(dlg, "dlg.ok");
		assertEquals(port, GameConfig.getInstance().getNetworkPort());
		// Hosting must use the port that was just stored; the socket connect proves the server
		// listens on it.
		assertEquals(0, engine.getNetworkServer().startServer());
		try (Socket socket = new Socket("127.0.0.1", port)) {
			assertTrue(socket.isConnected());
		} finally {
			// The network is stopped even if the connect fails, so the port is freed.
			engine.stopNetwork();
		}
	}

	@Test
	void aboutDialogsShowTheApplication() throws Exception {
		JDialog dlg = open("help.about", "help.abouttitle");
		assertTrue(page(dlg).contains("Sheep Guard"));
		closeMessage(dlg);
		dlg = open("help.fenlalin", "help.abouttitle");
		// getText returns the HTML source, so the image file name is found here, while page()
		// returns only the shown text.
		assertTrue(find(dlg, JEditorPane.class, c -> true).getText().contains("tjgers.jpg"));
		closeMessage(dlg);
	}

	/** Chooses a menu entry and waits for the dialog whose title starts with the text of the code. */
	private static JDialog open(String menuId, String titleCode) throws Exception {
		// invokeLater keeps the test thread free to wait for the dialog, even if the menu action
		// holds the event thread until its dialog closes.
		SwingUtilities.invokeLater(() -> menu.onAction(menuId, null));
		return waitForDialog(HGBaseText.getText(titleCode));
	}

	private static void click(JDialog dlg, String textCode) throws Exception {
		SwingUtilities.invokeAndWait(button(dlg, textCode)::doClick);
		// Only OK closes the dialog, so only then is there something to wait for.
		if ("dlg.ok".equals(textCode)) {
			waitClosed(dlg);
		}
	}

	/** Selects the entry with the id in the combo box of the option. */
	private static void select(JDialog dlg, String option, String id) throws Exception {
		// Casts every combo box it meets, so each combo box in the dialog must be an
		// HGBaseConfigItem.
		JComboBox<?> box = find(dlg, JComboBox.class, c -> ((HGBaseConfigItem) c).getOption().equals(option));
		SwingUtilities.invokeAndWait(() -> {
			// All items are scanned: if no id matches, the selection stays as it was; if several
			// match, the last one is selected.
			for (int i = 0; i < box.getItemCount(); i++) {
				if (((HGBaseItem) box.getItemAt(i)).getId().equals(id)) {
					box.setSelectedIndex(i);
				}
			}
		});
	}

	/** @return the text shown on the HTML page of the dialog. */
	private static String page(JDialog dlg) throws Exception {
		Document doc = find(dlg, JEditorPane.class, c -> true).getDocument();
		// The document holds the text without HTML tags.
		return doc.getText(0, doc.getLength());
	}
}
