package fenlalin;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameEngine;
import fenlalin.gui.GamePanel;
import fenlalin.lib.ImageUtil;

/**
 * The main panel: the game panel and, at the place the "statepanel" option gives, the state panel
 * with each player's name and score; the player whose move it is is marked.
 */
public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final int IMAGE_SIZE = 32;

	private GamePanel gamePanel = null;
	private JScrollPane scrollPane = null;
	private final JPanel statePanel = new JPanel();

	public MainPanel() {
		super(new BorderLayout());
	}

	/**
	 * Shows the game panel; the zoom follows the window while "zoom.fitwindow" is set.
	 */
	void setGamePanel(GamePanel gamePanel) {
		this.gamePanel = gamePanel;
		scrollPane = new JScrollPane(gamePanel);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent ev) {
				MainMenu menu = getMainMenu();
				if (menu != null && HGBaseConfig.getBoolean("zoom.fitwindow")) {
					menu.setZoomFitToWindow();
				}
			}
		});
		repositionStatePanel();
	}

	public GamePanel getGamePanel() {
		return gamePanel;
	}

	/** @return the visible part of the game panel. */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	private MainMenu getMainMenu() {
		return getTopLevelAncestor() instanceof MainFrame ? ((MainFrame) getTopLevelAncestor()).getMainMenu() : null;
	}

	/**
	 * Puts the state panel where the "statepanel" option says, or hides it.
	 */
	public void repositionStatePanel() {
		remove(statePanel);
		String place = MainMenu.STATEPANEL_MENU.getValue(
				HGBaseConfig.get(MainMenu.STATEPANEL_MENU.getMenuType(), MainMenu.STATEPANEL_MENU.getDefaultOption()));
		if (place != null) {
			add(statePanel, place);
		}
		refresh();
	}

	/**
	 * Shows the current players and scores and repaints the game.
	 */
	public void refresh() {
		String place = ((BorderLayout) getLayout()).getConstraints(statePanel) instanceof String
				? (String) ((BorderLayout) getLayout()).getConstraints(statePanel) : BorderLayout.SOUTH;
		boolean row = BorderLayout.NORTH.equals(place) || BorderLayout.SOUTH.equals(place);
		statePanel.removeAll();
		statePanel.setLayout(row ? new FlowLayout(FlowLayout.CENTER, 20, 4) : new GridLayout(0, 1, 4, 4));
		GameEngine engine = GameEngine.getInstance();
		GamePlayer[] players = engine != null ? engine.getActivePlayers() : null;
		if (players == null) {
			statePanel.add(new JLabel(HGBaseText.getText("statepanel.noplayers")));
		} else {
			for (GamePlayer player : players) {
				statePanel.add(createPlayerLabel(player, engine.isActiveGame() && player == engine.getCurrentPlayer()));
			}
		}
		revalidate();
		repaint();
	}

	private JLabel createPlayerLabel(GamePlayer player, boolean moving) {
		JLabel label = new JLabel(HGBaseText.getText("statepanel.player", player.getName(),
				String.valueOf(player.getScore(GamePlayer.SCORE_GAME))));
		ImageUtil.setImageOnLabel(label, player.getImage(), IMAGE_SIZE, IMAGE_SIZE);
		label.setFont(label.getFont().deriveFont(moving ? Font.BOLD : Font.PLAIN));
		label.setBorder(moving ? BorderFactory.createLineBorder(Color.ORANGE, 2) : BorderFactory.createEmptyBorder(2, 2, 2, 2));
		return label;
	}
}
