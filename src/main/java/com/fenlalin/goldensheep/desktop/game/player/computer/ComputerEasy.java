/*
 * Chooses a move with no strategy at all. It asks the rules for the legal moves in the current
 * state and hands that whole list to a random pick.
 */
package com.fenlalin.goldensheep.desktop.game.player.computer;

import hgb.lib.HGBaseTools;

import java.util.List;

import javax.swing.ImageIcon;

import fenlalin.game.MoveInformation;

public class ComputerEasy extends SheepComputerPlayer {

    public ComputerEasy(String playerType, String playerName, ImageIcon playerImage, String pieceColor) {
        super(playerType, playerName, playerImage, pieceColor);
    }

    @Override
    protected MoveInformation calculateMove() {

        List<MoveInformation> possibleMoves = getRules().getPossibleMoves(this, getState());

        return HGBaseTools.pickRandomElement(possibleMoves, false);
    }
}
