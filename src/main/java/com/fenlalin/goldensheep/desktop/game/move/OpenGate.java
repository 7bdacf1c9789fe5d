/*
 * Records a gate-opening action: the dice slot used, the value on the die that opened the gate,
 * and the value it was rerolled to. Its completeness check always returns false. Parsing the
 * network string writes the rerolled value into the state's rolled dice and selects the dice slot
 * before returning the move.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import com.fenlalin.goldensheep.desktop.game.SheepState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import fenlalin.game.SplitableMove;

public class OpenGate implements SplitableMove {

    private final int diceIndex;
    private final int openDiceValue;
    private final int rerolledDiceValue;
    public static final String NETWORK_IDENTIFIER = "OG";

    public OpenGate(int diceIndex, int openDiceValue, int rerolledDiceValue) {
        this.diceIndex = diceIndex;
        this.openDiceValue = openDiceValue;
        this.rerolledDiceValue = rerolledDiceValue;

    }

    public int getDiceIndex() {
        return this.diceIndex;
    }

    public int getOpenDiceValue() {
        return this.openDiceValue;
    }

    public int getRerolledDiceValue() {
        return this.rerolledDiceValue;
    }

    @Override
    public boolean isMoveComplete() {
        // Returns false unconditionally rather than asking SheepState, as the other split moves
        // do.
        return false;
    }

    public String toNetworkString() {
        return NETWORK_IDENTIFIER + ";" + this.diceIndex + ";" + this.openDiceValue + ";"
                + this.rerolledDiceValue;
    }

    public static OpenGate fromNetworkString(String data, SheepState gameState) {
        String[] parts = data.split(";");
        int countParts = parts.length;

        int diceIndex = countParts > 1 ? Integer.parseInt(parts[1]) : 0;
        int openDiceValue = countParts > 2 ? Integer.parseInt(parts[2]) : 0;
        // For "OG;1;6;3" this reads dice index 1, open value 6 and rerolled value 3. Any missing
        // token defaults to 0.
        int rerolledDiceValue = countParts > 3 ? Integer.parseInt(parts[3]) : 0;

        // The rolled dice are replaced by a new mutable list holding only the rerolled value, for
        // example [3] in the case above.
        gameState.setRolledDice(new ArrayList<Integer>(List.of(rerolledDiceValue)));
        gameState.setSelectedDiceField(diceIndex);

        return new OpenGate(diceIndex, openDiceValue, rerolledDiceValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.diceIndex, this.openDiceValue, this.rerolledDiceValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        OpenGate other = (OpenGate) obj;
        return this.diceIndex == other.diceIndex && this.openDiceValue == other.openDiceValue
                && this.rerolledDiceValue == other.rerolledDiceValue;
    }
}
