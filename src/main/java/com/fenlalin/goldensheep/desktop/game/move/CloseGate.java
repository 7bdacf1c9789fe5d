/*
 * Describes a gate-closing action identified only by the dice slot it uses. It writes itself as a
 * semicolon-separated network string. Parsing that string back calls setGuardianSelected and
 * stores the dice slot on the shared SheepState before it returns the move. Completeness is left
 * to SheepState, and equality and hashing depend only on the dice index.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepState;

import fenlalin.game.SplitableMove;

public class CloseGate implements SplitableMove {

    private final int diceIndex;
    public static final String NETWORK_IDENTIFIER = "CG";

    public CloseGate(int diceIndex) {
        this.diceIndex = diceIndex;
    }

    public int getDiceIndex() {
        return this.diceIndex;
    }

    @Override
    public boolean isMoveComplete() {
        return SheepState.isPlayerMoveCompleted(this);
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER + ";" + this.diceIndex;
    }

    public static CloseGate fromNetworkString(String data, SheepState gameState) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        // With no second token, as in "CG", the dice index is 0, and "CG;2" yields 2. A
        // non-numeric token throws NumberFormatException.
        int diceIndex = countParts > 1 ? Integer.parseInt(parts[1]) : 0;

        gameState.setGuardianSelected();
        gameState.setSelectedDiceField(diceIndex);

        return new CloseGate(diceIndex);
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.diceIndex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CloseGate other = (CloseGate) obj;
        return this.diceIndex == other.diceIndex;
    }
}
