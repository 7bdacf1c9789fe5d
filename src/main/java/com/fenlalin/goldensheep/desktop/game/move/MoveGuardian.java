/*
 * Holds a guardian move to a target field using one dice slot. The network form is the identifier,
 * the target field id and the dice index. Parsing resolves the field id through SheepPlayingField,
 * then calls setGuardianSelected and stores the dice slot on the given SheepState before building
 * the move. Equality and hashing cover both the target and the dice index.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.Objects;

import fenlalin.game.SplitableMove;
import fenlalin.game.completed.playingfield.SingleField;

/**
 * Represents the moving of a guardian to a single field with the use of a certain dice.
 */
public class MoveGuardian implements SplitableMove, IToField {
    private final SingleField to;
    private final int diceIndex;
    public static final String NETWORK_IDENTIFIER = "MG";

    public MoveGuardian(SingleField to, int diceIndex) {
        this.to = to;
        this.diceIndex = diceIndex;
    }

    @Override
    public SingleField getTo() {
        return this.to;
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
        // For a target with id "A1" and dice index 1 this gives "MG;A1;1", the same token order
        // that fromNetworkString reads back.
        return NETWORK_IDENTIFIER + ";" + this.to.getId() + ";" + this.diceIndex;
    }

    public static MoveGuardian fromNetworkString(String data, SheepState gameState) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        // Missing tokens fall back to a null target and dice index 0, so "MG" alone still yields a
        // move instead of failing.
        SingleField to = countParts > 1 ? SheepPlayingField.getField(parts[1]) : null;
        int diceIndex = countParts > 2 ? Integer.parseInt(parts[2]) : 0;

        gameState.setGuardianSelected();
        gameState.setSelectedDiceField(diceIndex);

        return new MoveGuardian(to, diceIndex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.to, this.diceIndex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        MoveGuardian other = (MoveGuardian) obj;
        return Objects.equals(this.to, other.to) && this.diceIndex == other.diceIndex;
    }
}
