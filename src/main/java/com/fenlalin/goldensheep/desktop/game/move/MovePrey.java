/*
 * Holds a prey move from one field to another using one dice slot. The network form lists the
 * identifier, source id, target id and dice index in that order. Parsing resolves both ids through
 * SheepPlayingField, then stores the source as the selected figure and the dice slot as selected
 * on SheepState before building the move. Equality and hashing use all three values.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.Objects;

import fenlalin.game.SplitableMove;
import fenlalin.game.completed.playingfield.SingleField;

/**
 * Represents the moving of a prey from a single field to another singe field with the use of a certain dice.
 */
public class MovePrey implements SplitableMove, IFromField, IToField {
    private final SingleField from;
    private final SingleField to;
    private final int diceIndex;
    public static final String NETWORK_IDENTIFIER = "MP";

    /**
     * Arguments are source, target, then dice index, matching the token order of the network
     * string.
     */
    public MovePrey(SingleField from, SingleField to, int diceIndex) {
        this.to = to;
        this.from = from;
        this.diceIndex = diceIndex;
    }

    public SingleField getTo() {
        return this.to;
    }

    public SingleField getFrom() {
        return this.from;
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
        return NETWORK_IDENTIFIER + ";" + this.from.getId() + ";" + this.to.getId() + ";" + this.diceIndex;
    }

    public static MovePrey fromNetworkString(String data, SheepState gameState) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        // Each token is optional: "MP;X" reads only the source, leaves the target null and sets
        // the dice index to 0.
        SingleField from = countParts > 1 ? SheepPlayingField.getField(parts[1]) : null;
        SingleField to = countParts > 2 ? SheepPlayingField.getField(parts[2]) : null;
        int diceIndex = countParts > 3 ? Integer.parseInt(parts[3]) : 0;

        // A source that could not be resolved passes null instead of an id, which clears the
        // selected figure.
        gameState.setSelectedFigureField(from != null ? from.getId() : null);
        gameState.setSelectedDiceField(diceIndex);

        return new MovePrey(from, to, diceIndex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.from, this.to, this.diceIndex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        MovePrey other = (MovePrey) obj;
        return Objects.equals(this.from, other.from) && Objects.equals(this.to, other.to)
                && this.diceIndex == other.diceIndex;
    }

}
