package fenlalin.lib;

/**
 * A computer player whose evaluation values can be changed by the {@link MachineLearner}.
 */
public interface MachineLearningPlayer {
	/**
	 * Sets the evaluation values a player starts with.
	 * @param playerIndex is the index of the player in the first game.
	 */
	void changeInitialEvaluationValues(int playerIndex);

	/** Changes the evaluation values of a player that lost clearly. */
	void changeEvaluationValuesOfLoser();

	/** @return the current evaluation values as text. */
	String toEvaluationValuesString();
}
