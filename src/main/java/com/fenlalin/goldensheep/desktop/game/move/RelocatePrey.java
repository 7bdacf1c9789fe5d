/*
 * Holds a prey relocation from one field to another without any dice slot. The network form is the
 * identifier, source id and target id. Parsing resolves both ids through SheepPlayingField and
 * leaves the game state untouched. Equality and hashing use both fields.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.Objects;

import fenlalin.game.SplitableMove;
import fenlalin.game.completed.playingfield.SingleField;

public class RelocatePrey implements SplitableMove, IFromField, IToField {
    private final SingleField from;
    private final SingleField to;
    public static final String NETWORK_IDENTIFIER = "RP";

    /**
     * Arguments are source then target, the same order used on the wire.
     */
    public RelocatePrey(SingleField from, SingleField to) {
        this.to = to;
        this.from = from;
    }

    @Override
    public SingleField getTo() {
        return this.to;
    }

    @Override
    public SingleField getFrom() {
        return this.from;
    }

    @Override
    public boolean isMoveComplete() {
        // Whether the move is complete is left to SheepState, which is passed this instance.
        return SheepState.isPlayerMoveCompleted(this);
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER + ";" + this.from.getId() + ";" + this.to.getId();
    }

    public static RelocatePrey fromNetworkString(String data) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        // Tokens are read by position: "RP;X" sets only the source and leaves the target null,
        // while "RP" leaves both null.
        SingleField from = countParts > 1 ? SheepPlayingField.getField(parts[1]) : null;
        SingleField to = countParts > 2 ? SheepPlayingField.getField(parts[2]) : null;

        return new RelocatePrey(from, to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.from, this.to);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        RelocatePrey other = (RelocatePrey) obj;
        return Objects.equals(this.from, other.from) && Objects.equals(this.to, other.to);
    }
}
