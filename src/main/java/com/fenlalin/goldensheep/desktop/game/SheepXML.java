/*
 * Holds fixed key strings as public static constants, with ATTRIBUTE_KEY names for attribute keys
 * and NODE_KEY names for node keys, so code that reads or writes these keys can share one spelling
 * of each.
 */
package com.fenlalin.goldensheep.desktop.game;

public class SheepXML {

    /**
     * Private and empty, so the class cannot be instantiated from outside and serves only as a
     * holder for its static constants.
     */
    private SheepXML() {}
    
    public static final String ATTRIBUTE_KEY_POSITION_SPECIAL_PREY = "positionSpecialPrey";
    
    public static final String ATTRIBUTE_KEY_COUNT_SHELTER_PREY = "countShelterPrey";
    
    public static final String ATTRIBUTE_KEY_POSITION_GUARDIAN = "positionGuardian";
    
    public static final String ATTRIBUTE_KEY_GUARDIAN_ACTIVE = "guardianActive";
    
    public static final String ATTRIBUTE_KEY_POSITION_PREDATOR = "positionPredator";
    
    public static final String ATTRIBUTE_KEY_COUNT_PREDATOR_RESERVE = "countPredatorReserve";
    
    public static final String ATTRIBUTE_KEY_SELECTED_DICE_FIELD  = "selectedDiceField";
    
    public static final String ATTRIBUTE_KEY_SELECTED_FIGURE_FIELD = "selectedFigureField";
    
    /**
     * Wrapped across two lines only for length; the key is the single string
     * availableActivitiesCounter.
     */
    public static final String ATTRIBUTE_KEY_AVAILABLE_ACTIVITIES_COUNTER 
            = "availableActivitiesCounter";
    
    public static final String ATTRIBUTE_KEY_GATE_CLOSED = "gateClosed";
    
    public static final String ATTRIBUTE_KEY_REVEALED_ACTION = "revealedAction";
    
    public static final String NODE_KEY_BATTLEGROUND_NORMAL_PREY = "battlegroundNormalPrey";
    
    public static final String NODE_KEY_POSITION = "position";
    
    public static final String NODE_KEY_ROLLED_DICE = "rolledDice";
    
    public static final String NODE_KEY_VALUE = "value";
    
    public static final String NODE_KEY_POSITION_HIDDEN_ACTION = "positionHiddenAction";
}
