package fenlalin.game;

/**
 * Marks the description of one move of a player. The game decides what it holds.
 */
public interface MoveInformation {
}
