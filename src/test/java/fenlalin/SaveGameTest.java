/*
 * Plays one long scenario on the shown window against a computer player, writing game.sheep and
 * bad.sheep in the current directory. The state's network string taken before each close is
 * compared with the one after reopening, so equality means the file restored the whole position.
 * Opening a file that is no game must show an error and leave the running game and its state
 * untouched. Closing a changed game asks whether to save first.
 */
package fenlalin;

import static fenlalin.TestProgram.button;
import static fenlalin.TestProgram.closeMessage;
import static fenlalin.TestProgram.texts;
import static fenlalin.TestProgram.waitClosed;
import static fenlalin.TestProgram.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;
import com.fenlalin.goldensheep.desktop.game.move.MoveGuardian;
import com.fenlalin.goldensheep.desktop.game.move.PreyEnterShelter;
import com.fenlalin.goldensheep.desktop.ui.frame.SheepMainFrame;

import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import fenlalin.game.ComputerPlayer;
import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.internal.PlayerFactory;

/**
 * Saves a game against the computer, opens it again and plays on, also in the middle of an action
 * card; refuses a file that is no game.
 */
class SaveGameTest {

	/** The guardian moves as far as its first die allows. */
	private static MoveGuardian guardianMove(SheepState state) {
		// Takes whichever reachable field the set yields first for the value of die 0, and moves
		// with die 0.
		return new MoveGuardian(SheepPlayingField.getGuardianReachableFields(state, state.getDiceValue(0)).iterator().next(), 0);
	}

	@Test
	void aSavedGameOpensEqualAndPlaysOn() throws Exception {
		SheepMainFrame frame = TestProgram.start();
		MainMenu menu = frame.getMainMenu();
		GameEngine engine = GameEngine.getInstance();
		SheepState state = (SheepState) engine.getGameState();
		GamePlayer human = PlayerFactory.getInstance().createPlayer("player.human", "Ann", null, "piece0");
		SwingUtilities.invokeAndWait(() -> {
			engine.setActivePlayers(new GamePlayer[] { human, PlayerFactory.getInstance().createPlayer("player.computernormal", "Bob", null, "piece1") });
			engine.newGame();
			assertTrue(engine.performMove(guardianMove(state)));
			// The file is set before saving, so the save writes game.sheep and the title ends with
			// that name.
			frame.setFile(new File("game.sheep"));
			assertTrue(menu.onFileSave());
		});
		assertTrue(frame.getTitle().endsWith("game.sheep"));
		String saved = state.toNetworkString();

		// invokeLater keeps the test thread free if the close opens a modal dialog.
		SwingUtilities.invokeLater(menu::onFileClose);
		SwingUtilities.invokeAndWait(() -> assertFalse(engine.isActiveGame()));
		// The bare name game, as given on a command line, opens game.sheep.
		SwingUtilities.invokeAndWait(() -> frame.testCommandLineForFile(new String[] { "game" }));
		assertEquals(saved, state.toNetworkString());
		assertEquals("Ann", engine.getCurrentPlayer().getName());
		SwingUtilities.invokeAndWait(() -> assertTrue(engine.performMove(guardianMove(state))));
		// Waits up to 100 times 50 ms, 5 seconds in all, for the computer to end its turn.
		for (int i = 0; i < 100 && engine.getCurrentPlayer() instanceof ComputerPlayer; i++) {
			Thread.sleep(50);
		}
		assertEquals("Ann", engine.getCurrentPlayer().getName());

		// saved while a revealed card has a step left, the opened game goes on with that step
		SwingUtilities.invokeAndWait(() -> {
			state.fromNetworkString("1;10;20;true;43;2;2;true;TWO_PREY_ENTER_SHELTER;15,16;3;30:RELOCATE_PREY");
			assertTrue(engine.performMove(new PreyEnterShelter(SheepPlayingField.getField("15"))));
			// The save goes to the same game.sheep while the card still has a step left.
			assertTrue(menu.onFileSave());
		});
		String card = state.toNetworkString();
		SwingUtilities.invokeLater(menu::onFileClose);
		SwingUtilities.invokeAndWait(() -> frame.testCommandLineForFile(new String[] { "game" }));
		assertEquals(card, state.toNetworkString());
		// The card's remaining step is carried out after reopening.
		SwingUtilities.invokeAndWait(() -> assertTrue(engine.performMove(new PreyEnterShelter(SheepPlayingField.getField("16")))));
		assertEquals(12, state.getCountShelterPrey());

		saved = state.toNetworkString();
		Files.writeString(new File("bad.sheep").toPath(), "<notes>no game</notes>");
		SwingUtilities.invokeLater(() -> menu.openFile(new File("bad.sheep")));
		JDialog error = waitForDialog(HGBaseSettings.get("appName"));
		// The file is readable XML but no game, so an error is shown and nothing is loaded.
		assertTrue(texts(error).contains(HGBaseText.getText(-10803)), texts(error)::toString);
		closeMessage(error);
		assertEquals(saved, state.toNetworkString());
		assertTrue(engine.isActiveGame());

		SwingUtilities.invokeLater(menu::onFileClose);
		JDialog ask = waitForDialog(HGBaseSettings.get("appName"));
		assertTrue(texts(ask).contains(HGBaseText.getText("dlg.asksave")), texts(ask)::toString);
		AbstractButton no = button(ask, "dlg.no");
		// Answering no closes the game without saving and clears the frame's file.
		SwingUtilities.invokeAndWait(no::doClick);
		waitClosed(ask);
		SwingUtilities.invokeAndWait(() -> assertFalse(engine.isActiveGame()));
		assertSame(null, frame.getFile());
	}
}
