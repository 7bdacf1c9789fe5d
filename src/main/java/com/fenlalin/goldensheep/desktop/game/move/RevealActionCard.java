/*
 * Holds the reveal of an action card on a field, given as a raw field id string, together with the
 * dice slot used. Unlike the other moves that carry a field, the id is not resolved to a
 * SingleField, and parsing takes no game state. The network form is the identifier, field id and
 * dice index.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.Objects;

import fenlalin.game.SplitableMove;

public class RevealActionCard implements SplitableMove {
    private final String fieldId;
    private final int diceIndex;
    public static final String NETWORK_IDENTIFIER = "RAC";

    public RevealActionCard(String fieldId, int diceIndex) {
        this.fieldId = fieldId;
        this.diceIndex = diceIndex;
    }

    public String getFieldId() {
        return this.fieldId;
    }

    public int getDiceIndex() {
        return this.diceIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMoveComplete() {
        return SheepState.isPlayerMoveCompleted(this);
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER + ";" + this.fieldId + ";" + this.diceIndex;
    }

    public static RevealActionCard fromNetworkString(String data) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        // The id is kept as text: "RAC;F3;2" yields field id "F3" and dice index 2, and missing
        // tokens give null and 0.
        String fieldId = countParts > 1 ? parts[1] : null;
        int diceIndex = countParts > 2 ? Integer.parseInt(parts[2]) : 0;

        return new RevealActionCard(fieldId, diceIndex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.fieldId, this.diceIndex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        RevealActionCard other = (RevealActionCard) obj;
        // Objects.equals lets two moves with null field ids compare equal.
        return Objects.equals(this.fieldId, other.fieldId) && this.diceIndex == other.diceIndex;
    }
}
