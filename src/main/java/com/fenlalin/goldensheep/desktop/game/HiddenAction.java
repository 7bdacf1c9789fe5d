/*
 * Lists the hidden actions and the count of activities each one uses. For example, both TWO_PREY_
 * actions count two and all others count one.
 */
package com.fenlalin.goldensheep.desktop.game;

public enum HiddenAction {
    ONE_PREY_LEAVE_SHELTER(1),
    TWO_PREY_LEAVE_SHELTER(2),
    ONE_PREY_ENTER_SHELTER(1),
    TWO_PREY_ENTER_SHELTER(2),
    
    RELOCATE_PREY(1),
    ACTIVATE_GUARDIAN(1);
    
    private final int activitiesCounter;
    
    private HiddenAction(int activitiesCounter){
        this.activitiesCounter = activitiesCounter;
    }

    public int getActivitiesCounter() {
        return activitiesCounter;
    }
    
    /**
     * Parses case-insensitively. A null name, "^" or an unknown name yields null instead of
     * throwing IllegalArgumentException.
     */
    public static HiddenAction valueOfSecure(String name){
        if (name == null || "^".equals(name)){
            return null;
        }
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException ex){
            return null;
        }
    }
}
