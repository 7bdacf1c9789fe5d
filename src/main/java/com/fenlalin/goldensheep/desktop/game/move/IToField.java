/*
 * Exposes the field a move ends on, for moves that have one.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import fenlalin.game.completed.playingfield.SingleField;

public interface IToField {
    public SingleField getTo();
}
