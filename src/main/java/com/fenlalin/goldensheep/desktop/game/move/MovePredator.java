/*
 * Holds a predator move to a single target field, with no dice index. It implements
 * MoveInformation rather than SplitableMove, so it has no completeness check of its own. Its
 * network form is the identifier plus the target field id.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.Objects;

import fenlalin.game.MoveInformation;
import fenlalin.game.completed.playingfield.SingleField;

public class MovePredator implements MoveInformation, IToField {
    private final SingleField to;
    public static final String NETWORK_IDENTIFIER = "MPD";

    public MovePredator(SingleField to) {
        this.to = to;
    }

    @Override
    public SingleField getTo() {
        return this.to;
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER + ";" + this.to.getId();
    }

    public static MovePredator fromNetworkString(String data, SheepState gameState) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        SingleField to = countParts > 1 ? SheepPlayingField.getField(parts[1]) : null;

        // The wire carries no dice index, so parsing resets the selected dice slot on the shared
        // state to 0.
        gameState.setSelectedDiceField(0);

        return new MovePredator(to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.to);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        return Objects.equals(this.to, ((MovePredator) obj).to);
    }
}
