/*
 * Exposes the field a move starts from, for moves that have one.
 */
package com.fenlalin.goldensheep.desktop.game.move;

import fenlalin.game.completed.playingfield.SingleField;

public interface IFromField {
    SingleField getFrom();
}
