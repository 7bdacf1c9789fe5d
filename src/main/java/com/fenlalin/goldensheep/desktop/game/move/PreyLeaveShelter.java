/*
 * Holds a prey leaving the shelter to a given field, and only the target field is stored. Its
 * network form is the identifier and the target field id. Parsing resolves that id without
 * touching any game state.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.Objects;

import fenlalin.game.SplitableMove;
import fenlalin.game.completed.playingfield.SingleField;

public class PreyLeaveShelter implements SplitableMove, IToField {
    private final SingleField to;
    public static final String NETWORK_IDENTIFIER = "PLS";

    public PreyLeaveShelter(SingleField to) {
        this.to = to;
    }

    @Override
    public SingleField getTo() {
        return this.to;
    }

    @Override
    public boolean isMoveComplete() {
        // SheepState decides completeness, given this move instance.
        return SheepState.isPlayerMoveCompleted(this);
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER + ";" + this.to.getId();
    }

    public static PreyLeaveShelter fromNetworkString(String data) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        // With only the identifier present, as in "PLS", the target stays null, and equality and
        // hashing then treat two null targets as equal.
        SingleField to = countParts > 1 ? SheepPlayingField.getField(parts[1]) : null;

        return new PreyLeaveShelter(to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.to);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        return Objects.equals(this.to, ((PreyLeaveShelter) obj).to);
    }
}
