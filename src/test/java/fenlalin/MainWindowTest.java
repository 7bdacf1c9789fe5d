/*
 * Drives the shown window on the event dispatch thread through menu actions, dialog fields and
 * synthetic mouse clicks on board fields, then checks the shared game engine and state. The frame,
 * menu, engine and state are fetched once and shared by the tests. Games started by hand are
 * stopped at the end, and view settings are put back, so later tests find no game running and the
 * zoom and layout as before.
 */
package fenlalin;

import static fenlalin.TestProgram.button;
import static fenlalin.TestProgram.closeMessage;
import static fenlalin.TestProgram.find;
import static fenlalin.TestProgram.texts;
import static fenlalin.TestProgram.waitClosed;
import static fenlalin.TestProgram.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlalin.goldensheep.desktop.game.HiddenAction;
import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;
import com.fenlalin.goldensheep.desktop.ui.frame.SheepMainFrame;

import hgb.gui.config.HGBaseConfigTextField;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.gui.GamePanel;

/**
 * Uses the main window as a player does: the start, the new game dialog, moves with the mouse, a
 * whole game and the view menu.
 */
class MainWindowTest {
	private static SheepMainFrame frame;
	private static MainMenu menu;
	private static GameEngine engine;
	private static SheepState state;

	/** Starts with a stored game speed that the menu does not know, which keeps the speed factor. */
	@BeforeAll
	static void startProgram() throws Exception {
		frame = TestProgram.start("<option code=\"gamespeed\" value=\"gamespeed.veryfast\"/>");
		menu = frame.getMainMenu();
		engine = GameEngine.getInstance();
		state = (SheepState) engine.getGameState();
	}

	private static GamePlayer player(String type, String name, String pieceColor) {
		return PlayerFactory.getInstance().createPlayer(type, name, null, pieceColor);
	}

	/** Clicks the middle of a field of the board, as the mouse would. */
	private static void click(SingleField field) throws Exception {
		GamePanel panel = frame.getMainPanel().getGamePanel();
		Rectangle r = field.getBounds();
		// The field's bounds are in board coordinates at 100 percent, so the centre is scaled by
		// the zoom. The cast applies before the product, so a centre x of 201.5 at zoom 125 gives
		// 201 * 125 / 100 = 251.
		int zoom = menu.getZoom();
		// Dispatching inside invokeAndWait handles the click on the event thread before click
		// returns.
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, (int) r.getCenterX() * zoom / 100, (int) r.getCenterY() * zoom / 100, 1, false,
				MouseEvent.BUTTON1)));
	}

	@Test
	void theWindowShowsMenusBoardStatePanelAndZoom() throws Exception {
		assertTrue(frame.isShowing());
		assertEquals(4, frame.getJMenuBar().getMenuCount());
		assertTrue(frame.getMainPanel().getGamePanel().isShowing());
		// Component 1 of the main panel is the state panel that the view menu moves.
		assertTrue(frame.getMainPanel().getComponent(1).isShowing());
		assertTrue(texts(frame.getStatusBar()).contains("100 %"));
		SwingUtilities.invokeAndWait(() -> menu.onAction("zoom.in", null));
		assertTrue(texts(frame.getStatusBar()).contains("125 %"));
		// Resetting to 100 keeps the zoom unchanged for the other tests.
		SwingUtilities.invokeAndWait(() -> menu.onAction("zoom.100", null));
	}

	@Test
	void theNewGameDialogRefusesBadNamesAndStartsTheGame() throws Exception {
		JDialog dlg = TestProgram.openNewGame(menu);
		HGBaseConfigTextField name0 = find(dlg, HGBaseConfigTextField.class, c -> "player.name0".equals(((HGBaseConfigTextField) c).getOption()));
		HGBaseConfigTextField name1 = find(dlg, HGBaseConfigTextField.class, c -> "player.name1".equals(((HGBaseConfigTextField) c).getOption()));
		AbstractButton ok = button(dlg, "dlg.ok");
		// Each row holds the two names and the text code of the message expected for them; equal
		// names and an empty first name both disable OK.
		String[][] refused = { { "Ann", "Ann", "err.samenames" }, { "", "Bob", "err.neednames" } };
		for (String[] names : refused) {
			SwingUtilities.invokeAndWait(() -> {
				name0.setText(names[0]);
				name1.setText(names[1]);
			});
			// The check runs in a second event, after the events queued by the text changes have
			// been handled.
			SwingUtilities.invokeAndWait(() -> {
				assertFalse(ok.isEnabled());
				assertTrue(texts(dlg).contains(HGBaseText.getText(names[2])), texts(dlg)::toString);
			});
		}
		// Ann together with the Bob left from the last row gives two distinct names, which OK
		// accepts.
		SwingUtilities.invokeAndWait(() -> name0.setText("Ann"));
		SwingUtilities.invokeAndWait(ok::doClick);
		waitClosed(dlg);
		// An empty event flushes what closing the dialog queued before the engine is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(engine.isActiveGame());
		assertEquals("Ann", engine.getActivePlayers()[0].getName());
		assertEquals(9, state.getBattlegroundNormalPrey().size());
		assertEquals(SheepPlayingField.getPredatorStartField().getId(), state.getPredatorPosition());
		SwingUtilities.invokeAndWait(engine::stopGame);
	}

	@Test
	void theGuardianMovesThePreyWithTheMouse() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			engine.setActivePlayers(new GamePlayer[] { player("player.human", "Ann", "piece0"), player("player.human", "Bob", "piece1") });
			engine.newGame();
		});
		String prey = state.getBattlegroundSpecialPreyPosition();
		// The guardian moves by clicking a die, then a figure, then one of the reachable fields
		// the state lists after that selection.
		click(SheepPlayingField.getDiceField(0));
		click(SheepPlayingField.getField(prey));
		assertFalse(state.getReachableFields().isEmpty());
		SingleField target = state.getReachableFields().iterator().next();
		click(target);
		assertEquals(target.getId(), state.getBattlegroundSpecialPreyPosition());
		assertEquals(1, state.getCountRolledDice());

		// a prey on a hidden action reveals the card, whose activity is then carried out
		SwingUtilities.invokeAndWait(() -> state.fromNetworkString("1;10;20;true;43;2;0;true;^;15,16;3,4;15:ONE_PREY_LEAVE_SHELTER"));
		click(SheepPlayingField.getDiceField(0));
		click(SheepPlayingField.getField("15"));
		// After the prey moves onto 15, clicking the action card field reveals the card, and the
		// next click on 30 carries out its activity.
		click(SheepPlayingField.getActionCardField(SheepPlayingField.getPlayingField()));
		assertEquals(HiddenAction.ONE_PREY_LEAVE_SHELTER, state.getRevealedAction());
		click(SheepPlayingField.getField("30"));
		assertTrue(state.isBattlegroundNormalPrey("30"));
		assertEquals(9, state.getCountShelterPrey());

		// the predator opens the gate with an even die and plays the rerolled one
		SwingUtilities.invokeAndWait(() -> {
			// Bob, with piece1, now moves first, so the predator side starts.
			engine.setActivePlayers(new GamePlayer[] { player("player.human", "Bob", "piece1"), player("player.human", "Ann", "piece0") });
			engine.newGame();
			state.fromNetworkString("1;10;20;true;53;2;0;true;^;15;4");
		});
		// Clicking the gate field with the even die opens the gate; the click on 4 then plays the
		// predator's remaining die.
		click(SheepPlayingField.getGateActionField(SheepPlayingField.getPlayingField()));
		assertFalse(state.isGateClosed());
		click(SheepPlayingField.getField("4"));
		assertEquals("4", state.getPredatorPosition());

		// the guardian on a gate field closes the gate
		SwingUtilities.invokeAndWait(() -> state.fromNetworkString("1;10;4;true;44;2;0;false;^;15;2,5"));
		// The die, the figure on 4 and the gate field are clicked in the same order SheepGameTest
		// sets by hand.
		click(SheepPlayingField.getDiceField(0));
		click(SheepPlayingField.getField("4"));
		click(SheepPlayingField.getGateActionField(SheepPlayingField.getPlayingField()));
		assertTrue(state.isGateClosed());
		SwingUtilities.invokeAndWait(engine::stopGame);
	}

	@Test
	void aComputerGameEndsWithTheEndDialogAndTheScore() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			engine.setActivePlayers(new GamePlayer[] { player("player.computereasy", "Easy", "piece0"),
					player("player.computernormal", "Normal", "piece1") });
			// onFileNext starts a game with the players just set and returns true.
			assertTrue(menu.onFileNext());
		});
		JDialog dlg = waitForDialog(HGBaseText.getText("dlg.gameover"));
		// The winner follows from the final state as in SheepGameTest: all predators caught means
		// the guardian side, Easy, won.
		String winner = state.areAllPredatorCaught() ? "Easy" : "Normal";
		assertTrue(texts(dlg).contains(HGBaseText.getText("dlg.winner", winner)), texts(dlg)::toString);
		closeMessage(dlg);
		// The state panel then shows the winner with a game score of 1.
		SwingUtilities.invokeAndWait(() -> assertTrue(texts(frame.getMainPanel()).contains(HGBaseText.getText("statepanel.player", winner, "1"))));
	}

	@Test
	void theViewMenuMovesTheStatePanelAndSetsTheSpeed() throws Exception {
		MainPanel panel = frame.getMainPanel();
		SwingUtilities.invokeAndWait(() -> menu.getMenuItem("statepanel.left").doClick());
		// statepanel.left moves the state panel to the west side of the main panel's BorderLayout.
		assertEquals(BorderLayout.WEST, ((BorderLayout) panel.getLayout()).getConstraints(panel.getComponent(1)));
		SwingUtilities.invokeAndWait(() -> menu.getMenuItem("statepanel.none").doClick());
		// With none, the state panel is removed and only the board stays.
		assertEquals(1, panel.getComponentCount());
		SwingUtilities.invokeAndWait(() -> menu.getMenuItem("gamespeed.slow").doClick());
		assertEquals(2.0, GameConfig.getInstance().getGameSpeedFactor());
		boolean shadows = menu.getMenuItem("settings.drawshadows").isSelected();
		SwingUtilities.invokeAndWait(() -> menu.getMenuItem("settings.drawshadows").doClick());
		assertNotEquals(shadows, menu.getMenuItem("settings.drawshadows").isSelected());
		// Bottom and the factor 0.0 are restored for the tests that follow.
		SwingUtilities.invokeAndWait(() -> menu.getMenuItem("statepanel.bottom").doClick());
		GameConfig.getInstance().setGameSpeedFactor(0.0);
	}
}
