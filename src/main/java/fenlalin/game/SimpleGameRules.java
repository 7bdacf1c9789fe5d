package fenlalin.game;

/**
 * Base of the rules of a game that is played on its own, without further rule parts.
 */
public abstract class SimpleGameRules implements GameRules {
}
