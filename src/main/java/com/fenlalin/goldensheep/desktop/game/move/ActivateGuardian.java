package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepState;

import fenlalin.game.SplitableMove;

/**
 * Activates the inactive guardian as the activity of a revealed action card. It needs neither a
 * field nor a dice, so all such moves are equal.
 */
public class ActivateGuardian implements SplitableMove {
    public static final String NETWORK_IDENTIFIER = "AG";

    @Override
    public boolean isMoveComplete() {
        return SheepState.isPlayerMoveCompleted(this);
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER;
    }

    /**
     * Parses "AG"; there is nothing more to read.
     */
    public static ActivateGuardian fromNetworkString(String data) {
        return new ActivateGuardian();
    }

    @Override
    public int hashCode() {
        return NETWORK_IDENTIFIER.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }
}
