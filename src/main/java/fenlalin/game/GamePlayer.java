package fenlalin.game;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import fenlalin.game.completed.PlayerType;
import fenlalin.game.internal.PlayerFactory;

/**
 * A player of a game. This class serves the human and the network player types; computer players
 * extend {@link ComputerPlayer}.
 */
public class GamePlayer {
	/** Score type of the game score. */
	public static final int SCORE_GAME = 4;

	private final PlayerType type;
	private String name;
	private ImageIcon image;
	private String pieceColor;
	/** Score per score type, e.g. 4 for the game score. */
	private final Map<Integer, Integer> scores = new HashMap<>();

	/**
	 * @param playerType is the id of the player type.
	 * @param playerName is the name of the player.
	 * @param playerImage is the image of the player.
	 * @param pieceColor is the colour of the player's pieces.
	 */
	public GamePlayer(String playerType, String playerName, ImageIcon playerImage, String pieceColor) {
		this.type = PlayerFactory.getInstance().getPlayerType(playerType);
		this.name = playerName;
		this.image = playerImage;
		this.pieceColor = pieceColor;
	}

	public PlayerType getType() {
		return type;
	}

	public boolean isHuman() {
		return type != null && type.isHuman();
	}

	public boolean isNetwork() {
		return type != null && type.isNetwork();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageIcon getImage() {
		return image;
	}

	public void setImage(ImageIcon image) {
		this.image = image;
	}

	public String getPieceColor() {
		return pieceColor;
	}

	public void setPieceColor(String pieceColor) {
		this.pieceColor = pieceColor;
	}

	/**
	 * @param scoreType is the kind of score, e.g. 4 for the game score.
	 * @return the score, 0 if none was set.
	 */
	public int getScore(int scoreType) {
		return scores.getOrDefault(scoreType, 0);
	}

	/**
	 * @param score is the new score.
	 * @param scoreType is the kind of score, e.g. 4 for the game score.
	 */
	public void setScore(int score, int scoreType) {
		scores.put(scoreType, score);
	}

	@Override
	public String toString() {
		return name;
	}
}
