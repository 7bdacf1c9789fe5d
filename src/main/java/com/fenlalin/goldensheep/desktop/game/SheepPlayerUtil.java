/*
 * Tells guardian and predator players apart only by piece color: "piece0" marks the guardian and
 * "piece1" the predator. A null player, or any other color, fails both checks. The current-player
 * variants ask the GameEngine singleton for the player whose turn it is.
 */
package com.fenlalin.goldensheep.desktop.game;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameEngine;

public class SheepPlayerUtil {
    private static final String PIECE_COLOR_GUARDIAN = "piece0";
    private static final String PIECE_COLOR_PREDATOR = "piece1";
    
    private SheepPlayerUtil(){
        //Static utility class
    }
    
    public static boolean isPlayerGuardian(GamePlayer player){
        if (player == null){
            return false;
        }
        return PIECE_COLOR_GUARDIAN.equals(player.getPieceColor());
    }
    
    public static boolean isCurrentPlayerGuardian(){
        return isPlayerGuardian(GameEngine.getInstance().getCurrentPlayer());
    }
    
    public static boolean isCurrentPlayerPredator(){
        return isPlayerPredator(GameEngine.getInstance().getCurrentPlayer());
    }
    
    public static boolean isPlayerPredator(GamePlayer player){
        if (player == null){
            return false;
        }
        return PIECE_COLOR_PREDATOR.equals(player.getPieceColor());
    }
}
