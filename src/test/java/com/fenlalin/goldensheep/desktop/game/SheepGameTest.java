/*
 * Drives the game engine without a window through whole computer games, single moves of both
 * sides, action cards, the gate, and the saving and sending of the state. The engine, state, board
 * and two human players are created once and shared by every test. Each move test calls play,
 * which starts a new game and then overwrites the state from a network string, so a move can be
 * tried from a chosen position. Moves go through engine.performMove, whose boolean result tells
 * whether the move was accepted. The assertions then read the state, the current player and the
 * scores.
 */
package com.fenlalin.goldensheep.desktop.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlalin.goldensheep.desktop.game.move.ActivateGuardian;
import com.fenlalin.goldensheep.desktop.game.move.CloseGate;
import com.fenlalin.goldensheep.desktop.game.move.MoveGuardian;
import com.fenlalin.goldensheep.desktop.game.move.MovePredator;
import com.fenlalin.goldensheep.desktop.game.move.MovePrey;
import com.fenlalin.goldensheep.desktop.game.move.OpenGate;
import com.fenlalin.goldensheep.desktop.game.move.PreyEnterShelter;
import com.fenlalin.goldensheep.desktop.game.move.PreyLeaveShelter;
import com.fenlalin.goldensheep.desktop.game.move.RelocatePrey;
import com.fenlalin.goldensheep.desktop.game.move.RevealActionCard;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.game.internal.PlayerFactory;

class SheepGameTest {
	private static GameEngine engine;
	/**
	 * The tests keep this one reference, so they rely on the engine reusing the same state object
	 * across newGame; play writes each position into it.
	 */
	private static SheepState state;
	private static PlayingField board;
	/**
	 * Roles follow these players, not their order: the piece0 player plays the guardian side and
	 * the piece1 player the predator side, whichever of them play puts first.
	 */
	private static GamePlayer guardian;
	private static GamePlayer predator;

	@BeforeAll
	static void startProgram() throws Exception {
		HGBaseSettings.readSettings("/xml/settings.xml");
		HGBaseConfig.set("nosound", true);
		GameManager manager = GameManager.createInstance();
		// The speed factor is 0.0 for every test here, including the computer game that must
		// finish within its 120 second wait.
		GameConfig.getInstance().setGameSpeedFactor(0.0);
		engine = manager.getGameEngine();
		state = (SheepState) engine.getGameState();
		board = SheepPlayingField.getPlayingField();
		guardian = PlayerFactory.getInstance().createPlayer("player.human", "Guard", null, "piece0");
		predator = PlayerFactory.getInstance().createPlayer("player.human", "Wolf", null, "piece1");
	}

	/** Starts a game of two humans, the first moving, then sets the state. */
	private static void play(GamePlayer first, String networkState) {
		engine.setActivePlayers(new GamePlayer[] { first, first == guardian ? predator : guardian });
		// newGame returns 0 on success, and the position it sets up is then replaced whole by the
		// network string.
		assertEquals(0, engine.newGame());
		state.fromNetworkString(networkState);
	}

	private static SingleField field(String id) {
		return board.getField(id);
	}

	@Test
	void computerPlayersPlayAWholeGame() throws Exception {
		GamePlayer easy = PlayerFactory.getInstance().createPlayer("player.computereasy", "Easy", null, "piece0");
		GamePlayer normal = PlayerFactory.getInstance().createPlayer("player.computernormal", "Normal", null, "piece1");
		int games = engine.getGameManager().getGameStatistics().getNumberOfGames();
		CountDownLatch finished = new CountDownLatch(1);
		// The listener stays on the shared engine after this test; a later gameFinished only
		// counts down a latch already at zero, which does nothing.
		engine.addGameStateListener(new GameStateListener() {
			public void newGameStarted(GameState s, GameEngine e) {}
			public void newRoundStarted(GameState s, GameEngine e) {}
			public void newTurnStarted(GameState s, GameEngine e) {}
			public void gameStateBeforeMove(GameState s, GameEngine e) {}
			public void gameStateAfterMove(GameState s, GameEngine e) {}
			public void gameFinished(boolean normal) {
				finished.countDown();
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			engine.setActivePlayers(new GamePlayer[] { easy, normal });
			engine.newGame();
		});
		// await returns false if no finish comes within 120 seconds, which fails the test.
		assertTrue(finished.await(120, TimeUnit.SECONDS));
		assertFalse(engine.isActiveGame());
		// The game ends either with all predators caught, a guardian win, or with the special prey
		// taken, a predator win. The scores check that only the winning side's player got 1: Easy
		// with piece0 or Normal with piece1.
		boolean guardianWon = state.areAllPredatorCaught();
		assertTrue(guardianWon || state.isSpecialPreyCaught());
		assertEquals(guardianWon ? 1 : 0, easy.getScore(GamePlayer.SCORE_GAME));
		assertEquals(guardianWon ? 0 : 1, normal.getScore(GamePlayer.SCORE_GAME));
		assertEquals(games + 1, engine.getGameManager().getGameStatistics().getNumberOfGames());
	}

	@Test
	void preyAndGuardianMoveByTheirDiceThenThePredatorRollsOne() {
		play(guardian, "1;10;20;true;43;2;0;true;^;15,16;3,4;30:RELOCATE_PREY");
		assertFalse(engine.performMove(new MovePrey(field("17"), field("18"), 0)));
		assertTrue(engine.performMove(new MovePrey(field("15"), field("18"), 0)));
		assertTrue(state.isBattlegroundNormalPrey("18") && !state.isBattlegroundNormalPrey("15"));
		// The prey move used one die, so only the 4 is left and the guardian still moves.
		assertEquals(List.of(4), state.getRolledDice());
		assertSame(guardian, engine.getCurrentPlayer());
		// Index 0 now names the one remaining die; using it ends the guardian's turn, and the
		// predator gets one die.
		assertTrue(engine.performMove(new MoveGuardian(field("22"), 0)));
		assertEquals("22", state.getGuardianPosition());
		assertSame(predator, engine.getCurrentPlayer());
		assertEquals(1, state.getCountRolledDice());
	}

	@Test
	void guardianCatchesThePredatorUntilTheReserveIsGone() {
		play(guardian, "1;10;20;true;21;2;0;false;^;15;3,4");
		// The guardian moving onto the predator's field 21 catches it: the reserve drops to 1 and
		// a predator stands on the start field again.
		assertTrue(engine.performMove(new MoveGuardian(field("21"), 0)));
		assertEquals(1, state.getCountPredatorReserve());
		assertEquals(SheepPlayingField.getPredatorStartField().getId(), state.getPredatorPosition());

		// This position differs from the first in one value, and now the catch leaves no predator,
		// so the game ends with the guardian scoring 1 and the predator 0.
		play(guardian, "1;10;20;true;21;0;0;false;^;15;3,4");
		assertTrue(engine.performMove(new MoveGuardian(field("21"), 0)));
		assertNull(state.getPredatorPosition());
		assertFalse(engine.isActiveGame());
		assertEquals(1, guardian.getScore(GamePlayer.SCORE_GAME));
		assertEquals(0, predator.getScore(GamePlayer.SCORE_GAME));
	}

	@Test
	void predatorCatchesTheGuardianOrWinsWithTheSpecialPrey() {
		play(predator, "1;10;20;true;21;2;0;false;^;15;5");
		// Moving onto field 20 catches the guardian, which goes home inactive; the turn passes and
		// the guardian has one die rolled.
		assertTrue(engine.performMove(new MovePredator(field("20"))));
		assertFalse(state.isGuardianActive());
		assertEquals(SheepPlayingField.getGuardianHomeField().getId(), state.getGuardianPosition());
		assertSame(guardian, engine.getCurrentPlayer());
		assertEquals(1, state.getCountRolledDice());

		play(predator, "22;10;20;true;21;2;0;false;^;15;5");
		assertTrue(engine.performMove(new MovePredator(field("22"))));
		assertTrue(state.isSpecialPreyCaught());
		assertFalse(engine.isActiveGame());
		assertEquals(1, predator.getScore(GamePlayer.SCORE_GAME));
		assertEquals(0, guardian.getScore(GamePlayer.SCORE_GAME));
	}

	@Test
	void actionCardsAreRevealedAndTheirActivitiesUsed() {
		play(guardian, "1;10;20;true;43;2;0;true;^;15,16;3,4;15:TWO_PREY_LEAVE_SHELTER");
		// Revealing the card at field 15 with die 0 makes its activity current and removes the
		// hidden card there.
		assertTrue(engine.performMove(new RevealActionCard("15", 0)));
		assertEquals(HiddenAction.TWO_PREY_LEAVE_SHELTER, state.getRevealedAction());
		assertFalse(state.isHiddenActionLocated("15"));
		assertFalse(engine.performMove(new PreyLeaveShelter(field("16"))));
		assertTrue(engine.performMove(new PreyLeaveShelter(field("30"))));
		assertTrue(engine.performMove(new PreyLeaveShelter(field("31"))));
		assertEquals(8, state.getCountShelterPrey());
		assertTrue(state.isBattlegroundNormalPrey("30") && state.isBattlegroundNormalPrey("31"));
		assertFalse(state.isActionCardRevealed());
		assertSame(guardian, engine.getCurrentPlayer());

		// The following positions start with a card already revealed and named in the string, so
		// one move tests each activity on its own.
		play(guardian, "1;10;20;true;43;2;1;true;ONE_PREY_ENTER_SHELTER;15,16;3");
		assertTrue(engine.performMove(new PreyEnterShelter(field("15"))));
		assertEquals(11, state.getCountShelterPrey());
		assertFalse(state.isBattlegroundNormalPrey("15"));

		play(guardian, "1;10;20;true;43;2;1;true;RELOCATE_PREY;15,16;3");
		assertFalse(engine.performMove(new RelocatePrey(field("1"), field("16"))));
		assertTrue(engine.performMove(new RelocatePrey(field("1"), field("33"))));
		assertEquals("33", state.getBattlegroundSpecialPreyPosition());

		play(guardian, "1;10;20;true;43;2;1;true;ACTIVATE_GUARDIAN;15;3");
		// Activating the guardian is refused in the first position and accepted in the second,
		// after which the turn passes to the predator.
		assertFalse(engine.performMove(new ActivateGuardian()));
		play(guardian, "1;10;56;false;43;2;1;true;ACTIVATE_GUARDIAN;15");
		assertTrue(engine.performMove(new ActivateGuardian()));
		assertTrue(state.isGuardianActive());
		assertSame(predator, engine.getCurrentPlayer());
	}

	@Test
	void theGateOpensWithAnEvenDieAndClosesByTheGuardian() {
		play(predator, "1;10;20;true;53;2;0;true;^;15;3");
		// With a 3 the gate stays shut. With a 4 it opens, and the last argument, 3, is what then
		// remains in the rolled dice, so the predator still moves with it before the turn passes.
		assertFalse(engine.performMove(new OpenGate(0, 3, 5)));
		play(predator, "1;10;20;true;53;2;0;true;^;15;4");
		assertTrue(engine.performMove(new OpenGate(0, 4, 3)));
		assertFalse(state.isGateClosed());
		assertEquals(List.of(3), state.getRolledDice());
		assertSame(predator, engine.getCurrentPlayer());
		assertTrue(engine.performMove(new MovePredator(field("4"))));
		assertEquals("4", state.getPredatorPosition());
		assertSame(guardian, engine.getCurrentPlayer());

		play(guardian, "1;10;4;true;44;2;0;false;^;15;2,5");
		// These two calls make the selection the mouse makes before closing the gate: first the
		// guardian, then die 0.
		state.setGuardianSelected();
		state.setSelectedDiceField(0);
		assertTrue(engine.performMove(new CloseGate(0)));
		assertTrue(state.isGateClosed());
		assertEquals(List.of(5), state.getRolledDice());
	}

	@Test
	void theStateSurvivesSaveAndNetworkRoundTrips() {
		// the second state has a card with one of its two steps used
		for (String sent : List.of("7;9;20;false;53;1;2;false;TWO_PREY_LEAVE_SHELTER;15,16;3,4;30:RELOCATE_PREY,31:ACTIVATE_GUARDIAN",
				"1;9;20;true;43;2;1;true;TWO_PREY_ENTER_SHELTER;15,16;3,4;")) {
			play(guardian, sent);
			// The comparison uses the state's own output rather than the sent string, since that
			// output is what both trips must reproduce.
			String expected = state.toNetworkString();

			Document doc = HGBaseXMLTools.createDocument();
			Element root = doc.createElement("state");
			doc.appendChild(root);
			assertEquals(0, state.save(doc, root));
			SheepState loaded = new SheepState();
			assertEquals(0, loaded.load(root));
			assertEquals(expected, loaded.toNetworkString());
			// Selections are not restored by load, so a loaded state starts with none.
			assertFalse(loaded.isDiceSelected() || loaded.isFigureSelected());

			SheepState received = new SheepState();
			assertTrue(received.fromNetworkString(expected));
			assertEquals(expected, received.toNetworkString());
		}
		// a state without normal prey, dice and hidden cards
		SheepState received = new SheepState();
		// Empty lists in the string are accepted and give no battleground normal prey.
		assertTrue(received.fromNetworkString("1;10;20;true;43;2;0;true;^;;;"));
		assertTrue(received.getBattlegroundNormalPrey().isEmpty());
	}
}
