/*
 * Turns mouse clicks on the game panel into selections or moves for a human player. mouseClicked
 * finds the field under the panel's stored mouse position and tries a fixed chain of cases in
 * order: revealed action card, dice field, reachable target, selectable figure, revealable action
 * card, gate action. Selections of a die or a figure are stored in the shared SheepState, and the
 * panel is repainted. Moves are built from those stored selections plus the clicked field and
 * passed to the GameEngine singleton. A die or figure must therefore be chosen with earlier clicks
 * before the target click that moves it.
 */
package com.fenlalin.goldensheep.desktop.ui.game;

import com.fenlalin.goldensheep.desktop.game.SheepPlayerUtil;
import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;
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

import hgb.lib.HGBaseTools;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import fenlalin.game.MoveInformation;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.lib.DiceUtil;
import fenlalin.lib.PlayerUtil;

public class SheepGamePanelMouseListener implements MouseListener {
	private final SheepGamePanel gamePanel;
	private final SheepState gameState;
	private final GameEngine gameEngine;
	
	protected SheepGamePanelMouseListener(SheepGamePanel gamePanel, SheepState gameState) {
		this.gamePanel = gamePanel;
		this.gameState = gameState;
		this.gameEngine = GameEngine.getInstance();
	}
	
	protected boolean isHumanPlayer() {
		return PlayerUtil.isHumanPlaying(gameEngine);
	}
	
	@Override
	public void mouseClicked(MouseEvent ev) {
		// Clicks do nothing unless a game is active and PlayerUtil reports a human playing.
		if (gameEngine.isActiveGame() && isHumanPlayer()) {
			final PlayingField playingField = SheepPlayingField.getPlayingField();
			// Uses the panel's recorded mouse position, not the event's coordinates. A click
			// outside every field gives a null field and a null id, which each check below
			// receives.
			final SingleField selectedField = playingField.getFieldAtPosition(gamePanel.getMouseX(), gamePanel.getMouseY());
			final String selectedFieldId = selectedField != null ? selectedField.getId() : null;
			
			// Branch order sets priority. While an action card is revealed, only its activity
			// fields or the selected figure field react, and every other click is dropped.
			// Otherwise a dice field wins over a reachable target, which wins over a selectable
			// figure, and so on.
			if (gameState.isActionCardRevealed()) {
				if (gameState.isActionCardActivityField(selectedFieldId) || gameState.isSelectedFigureField(selectedFieldId))
					performActionCardMove(playingField, selectedField);
			} else if (SheepPlayingField.isDiceField(playingField, selectedFieldId)) {
				setSelectedDice(playingField, selectedFieldId);
			} else if (gameState.isFieldReachable(selectedField)) {
				performMoveFigureMove(playingField, selectedField);
			} else if (isSelectableFigure(selectedFieldId)) {
				setSelectedFigureField(selectedFieldId);
			} else if (isRevealableActionCard(playingField, selectedFieldId)) {
				performRevealActionCardMove();
			} else if (SheepPlayingField.isGateActionField(selectedField) && isGateActionAllowed()) {
				performGateAction();
			}
		}
	}

	private void setSelectedDice(PlayingField playingField, String fieldId) {
		// The dice branch has already matched, so for a predator player the click ends here with
		// nothing selected.
		if (SheepPlayerUtil.isCurrentPlayerPredator())
			return;
		gameState.setSelectedDiceField(SheepPlayingField.isDiceField(playingField, fieldId) ? fieldId : null);
		// Repaints so the new selection is drawn at once.
		gamePanel.repaint();
	}

	private boolean isSelectableFigure(String fieldId) {
		if (SheepPlayerUtil.isCurrentPlayerPredator())
			return false;
		return gameState.isSelectableFigureGuardian(fieldId);
	}
	
	private boolean isRevealableActionCard(PlayingField playingField, String fieldId) {
		if (SheepPlayingField.isActionCardField(playingField, fieldId) && gameState.isActionCardRevealable())
			return true;
		return false;
	}

	private boolean isGateActionAllowed() {
		if (!gameState.isCloseGateAllowed() && !gameState.isOpenGateAllowed())
			return false;
		return true;
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	private void setSelectedFigureField(String fieldId) {
		gameState.setSelectedFigureField(fieldId);
		gamePanel.repaint();
	}

	private void performActionCardMove(PlayingField playingField, SingleField field) {
		// Each click sends at most one move. The ONE and TWO variants share a move class, so a
		// two-prey card takes repeated clicks. ACTIVATE_GUARDIAN ignores which field was clicked,
		// and any action not listed does nothing.
		switch (gameState.getRevealedAction()) {
		case ONE_PREY_LEAVE_SHELTER:
		case TWO_PREY_LEAVE_SHELTER:
			performMove(new PreyLeaveShelter(field));
			break;
		case ONE_PREY_ENTER_SHELTER:
		case TWO_PREY_ENTER_SHELTER:
			performMove(new PreyEnterShelter(field));
			break;
		// Relocation takes two clicks. With no figure selected, the clicked field becomes the
		// selection, and clicking that same field again clears it. Clicking any other field moves
		// the prey from the selected field to the clicked one.
		case RELOCATE_PREY:
			final String selectedFigureField = gameState.getSelectedFigureField();
			if (!HGBaseTools.hasContent(selectedFigureField)) {
				setSelectedFigureField(field != null ? field.getId() : null);
			} else if (selectedFigureField.equals(field != null ? field.getId() : null)) {
				setSelectedFigureField(null);
			} else {
				performMove(new RelocatePrey(playingField.getField(selectedFigureField), field));
			}
			break;
		case ACTIVATE_GUARDIAN:
			performMove(new ActivateGuardian());
			break;
		}
	}
	
	private void performMoveFigureMove(PlayingField playingField, SingleField field) {
		// A predator player always moves the predator. Otherwise the guardian moves if one is
		// selected, else the prey on the selected figure field, both using the selected die.
		if (SheepPlayerUtil.isCurrentPlayerPredator()) {
			performMovePredatorMove(field);
		} else if (gameState.isGuardianSelected()) {
			performMoveGuardianMove(field);
		} else {
			performMovePreyMove(playingField, field);
		}
	}
	
	private void performMovePredatorMove(SingleField target) {
		performMove(new MovePredator(target));
	}
	
	private void performMoveGuardianMove(SingleField target) {
		performMove(new MoveGuardian(target, gameState.getSelectedDiceIndex()));
	}
	
	private void performMovePreyMove(PlayingField playingField, SingleField target) {
		performMove(new MovePrey(playingField.getField(gameState.getSelectedFigureField()), target, gameState.getSelectedDiceIndex()));
	}
	
	private void performRevealActionCardMove() {
		performMove(new RevealActionCard(gameState.getSelectedFigureField(), gameState.getSelectedDiceIndex()));
	}
	
	private void performGateAction() {
		// Opening is tried first when both gate actions are allowed. It carries the selected die's
		// value and a fresh DiceUtil.throwDice() result.
		if (gameState.isOpenGateAllowed())
			performMove(new OpenGate(gameState.getSelectedDiceIndex(), gameState.getSelectedDiceValue(), DiceUtil.throwDice()));
		else if(gameState.isCloseGateAllowed())
			performMove(new CloseGate(gameState.getSelectedDiceIndex()));
	}
	
	/**
	 * Every move in this listener reaches the engine through here, and null moves are dropped.
	 */
	private void performMove(MoveInformation move) {
		if (move == null)
			return;
		gameEngine.performMove(move);
	}
	
}
