/*
 * Holds a prey entering the shelter from a given field, and only the source field is stored. The
 * network form is the identifier and the source field id. Parsing needs no game state and, unlike
 * the dice-based moves, changes no selection on SheepState.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.Objects;

import fenlalin.game.SplitableMove;
import fenlalin.game.completed.playingfield.SingleField;

public class PreyEnterShelter implements SplitableMove, IFromField {
    private final SingleField from;
    public static final String NETWORK_IDENTIFIER = "PES";

    public PreyEnterShelter(SingleField from) {
        this.from = from;
    }

    @Override
    public SingleField getFrom() {
        return this.from;
    }

    @Override
    public boolean isMoveComplete() {
        return SheepState.isPlayerMoveCompleted(this);
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER + ";" + this.from.getId();
    }

    public static PreyEnterShelter fromNetworkString(String data) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        // A string without a second token leaves the source null. Otherwise the id is resolved to
        // a field through SheepPlayingField.
        SingleField from = countParts > 1 ? SheepPlayingField.getField(parts[1]) : null;

        return new PreyEnterShelter(from);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.from);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        return Objects.equals(this.from, ((PreyEnterShelter) obj).from);
    }
}
