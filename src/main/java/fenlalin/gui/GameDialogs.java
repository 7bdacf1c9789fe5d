package fenlalin.gui;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseHTMLPage;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import fenlalin.MainFrame;
import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.internal.GameStatistics;
import fenlalin.game.internal.PlayerProfiles;
import fenlalin.gui.completed.Piece;
import fenlalin.lib.ImageUtil;
import fenlalin.lib.PartUtil;
import fenlalin.lib.ScoreUtil;

/**
 * The dialogs of a game. A game may configure a subclass to show its own score panel.
 */
public class GameDialogs {
	/** Size of the player and piece images in the dialogs. */
	private static final int IMAGE_SIZE = 24;
	/** Size of the pages of the instructions and hints. */
	private static final Dimension PAGE_SIZE = new Dimension(560, 460);

	/**
	 * Creates the panel that shows the scores of the players.
	 * @param engine is the engine of the game.
	 * @param scoreType is the kind of score, e.g. 4 for the game score.
	 * @param ranks is the rank of each active player, 1 for the best.
	 * @return a table of rank, name and score.
	 */
	protected JPanel createScorePanel(GameEngine engine, int scoreType, int ranks[]) {
		JPanel panel = new JPanel(new GridLayout(0, 3, 10, 2));
		GamePlayer[] players = engine.getActivePlayers();
		for (GamePlayer player : ScoreUtil.getPlayersInRankingOrder(players, ranks)) {
			panel.add(new JLabel(ranks[List.of(players).indexOf(player)] + "."));
			panel.add(new JLabel(player.getName()));
			panel.add(new JLabel(String.valueOf(player.getScore(scoreType))));
		}
		return panel;
	}

	/**
	 * Shows who won the game that ended, with the game score panel.
	 */
	public void showGameEndDialog(MainFrame frame, GameEngine engine) {
		GamePlayer[] players = engine.getActivePlayers();
		int[] ranks = ScoreUtil.getScoreRanking(players, GamePlayer.SCORE_GAME);
		List<String> winners = new ArrayList<>();
		for (int i = 0; i < players.length; i++) {
			if (ranks[i] == 1 && players[i].getScore(GamePlayer.SCORE_GAME) > 0) {
				winners.add(players[i].getName());
			}
		}
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.add(new JLabel(winners.isEmpty() ? HGBaseText.getText("dlg.nowinner")
				: HGBaseText.getText("dlg.winner", String.join(", ", winners))), BorderLayout.NORTH);
		panel.add(createScorePanel(engine, GamePlayer.SCORE_GAME, ranks), BorderLayout.CENTER);
		HGBaseDialog.showMessageDialog(frame, panel, HGBaseText.getText("dlg.gameover"), JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Shows the players of the running or last game with their types, scores and wins in this
	 * run, and what the statistics count.
	 * @param frame is the owner of the dialog.
	 * @param config is the configuration of the game.
	 * @param engine is the engine of the game; it knows the players and whose move it is.
	 * @param state is the state of the game; the framework's dialog shows nothing of it.
	 * @param statistics counts the games and moves of this run.
	 * @param profiles tells which players are remembered.
	 */
	public void showGameInfoDialog(MainFrame frame, GameConfig config, GameEngine engine, GameState state,
			GameStatistics statistics, PlayerProfiles profiles) {
		HGBaseDialog.showMessageDialog(frame, createGameInfoPanel(engine, statistics, profiles),
				HGBaseText.getText("dlg.gameinfo"), JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Creates the content of the game info dialog.
	 * @return the state of the game, a table of the players and the counts of the statistics.
	 */
	private JPanel createGameInfoPanel(GameEngine engine, GameStatistics statistics, PlayerProfiles profiles) {
		GamePlayer[] players = engine.getActivePlayers();
		String status;
		if (engine.isActiveGame()) {
			GamePlayer current = engine.getCurrentPlayer();
			status = HGBaseText.getText("gameinfo.running", String.valueOf(engine.getCurrentTurn()),
					current != null ? current.getName() : "");
		} else if (players != null) {
			status = HGBaseText.getText("gameinfo.over");
		} else {
			status = HGBaseText.getText("gameinfo.nogame");
		}

		JPanel pnPlayers = new JPanel(new GridLayout(0, 6, 12, 4));
		if (players != null) {
			for (String code : new String[] { "gameinfo.player", "gameinfo.type", "gameinfo.pieces", "gameinfo.score",
					"gameinfo.wins", "gameinfo.profile" }) {
				pnPlayers.add(new JLabel(HGBaseText.getText(code)));
			}
			for (GamePlayer player : players) {
				JLabel lbName = new JLabel(player.getName());
				ImageUtil.setImageOnLabel(lbName, player.getImage(), IMAGE_SIZE, IMAGE_SIZE);
				pnPlayers.add(lbName);
				pnPlayers.add(new JLabel(player.getType() != null ? player.getType().toString() : ""));
				JLabel lbPieces = new JLabel();
				Piece[] pieces = PartUtil.getPiecesWithColor(player.getPieceColor());
				ImageUtil.setImageOnLabel(lbPieces, pieces.length > 0 ? pieces[0].getImage() : null, IMAGE_SIZE, IMAGE_SIZE);
				pnPlayers.add(lbPieces);
				pnPlayers.add(new JLabel(String.valueOf(player.getScore(GamePlayer.SCORE_GAME))));
				pnPlayers.add(new JLabel(String.valueOf(statistics.getWins(player.getName()))));
				pnPlayers.add(new JLabel(HGBaseText.getText(profiles.existsPlayer(player) ? "dlg.yes" : "dlg.no")));
			}
		}

		JPanel pnCounts = new JPanel(new GridLayout(0, 1, 0, 4));
		pnCounts.add(new JLabel(HGBaseText.getText("gameinfo.games", String.valueOf(statistics.getNumberOfGames()))));
		pnCounts.add(new JLabel(HGBaseText.getText("gameinfo.moves", String.valueOf(statistics.getNumberOfMoves()))));

		JPanel panel = new JPanel(new BorderLayout(0, 12));
		panel.add(new JLabel(status), BorderLayout.NORTH);
		panel.add(pnPlayers, BorderLayout.CENTER);
		panel.add(pnCounts, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Shows the remembered player profiles; profiles deleted in the dialog are forgotten when it is
	 * closed with OK.
	 * @param frame is the owner of the dialog.
	 * @param profiles are the remembered profiles.
	 */
	public void showPlayerProfilesDialog(MainFrame frame, PlayerProfiles profiles) {
		new ProfilesDialog(frame, profiles).show();
	}

	/**
	 * Shows the instructions of the game: the sections with the text codes
	 * <code>help.instructions.&lt;n&gt;</code> (title) and
	 * <code>help.instructions.&lt;n&gt;.&lt;m&gt;</code> (paragraphs), each counted from 1.
	 * @param frame is the owner of the dialog.
	 */
	public void showGameInstructionsDialog(MainFrame frame) {
		showPage(frame, HGBaseText.getText("dlg.instructions"), createInstructionsHtml());
	}

	/**
	 * @return the instructions as HTML.
	 */
	private String createInstructionsHtml() {
		StringBuilder html = new StringBuilder("<html><body>");
		for (int section = 1; HGBaseText.existsText("help.instructions." + section); section++) {
			html.append("<h3>").append(escape(HGBaseText.getText("help.instructions." + section))).append("</h3>");
			for (int paragraph = 1; HGBaseText.existsText("help.instructions." + section + "." + paragraph); paragraph++) {
				html.append("<p>").append(escape(HGBaseText.getText("help.instructions." + section + "." + paragraph)))
						.append("</p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * Shows hints for playing: the general ones (text codes <code>help.gamehints.&lt;n&gt;</code>)
	 * and those of the side a player plays, known by the piece colour (title
	 * <code>help.gamehints.&lt;colour&gt;</code>, hints
	 * <code>help.gamehints.&lt;colour&gt;.&lt;n&gt;</code>).
	 * @param frame is the owner of the dialog.
	 * @param player is the player the hints are for; null for the player whose move it is in the
	 *        running game, or for every side when no game runs.
	 * @param engine is the engine of the game.
	 * @param config is the configuration of the game; it names the piece colours.
	 */
	public void showGameHintsDialog(MainFrame frame, GamePlayer player, GameEngine engine, GameConfig config) {
		showPage(frame, HGBaseText.getText("dlg.gamehints"), createHintsHtml(player, engine, config));
	}

	/**
	 * @return the hints as HTML.
	 */
	private String createHintsHtml(GamePlayer player, GameEngine engine, GameConfig config) {
		GamePlayer hintPlayer = player;
		if (hintPlayer == null && engine.isActiveGame()) {
			hintPlayer = engine.getCurrentPlayer();
		}
		List<String> colors = new ArrayList<>();
		if (hintPlayer != null) {
			colors.add(hintPlayer.getPieceColor());
		} else {
			for (int i = 0; i < config.getMaxPlayers(); i++) {
				colors.add(config.getPlayerPieceColor() + i);
			}
		}

		StringBuilder html = new StringBuilder("<html><body>");
		if (hintPlayer != null) {
			html.append("<p><b>").append(escape(HGBaseText.getText("dlg.gamehints.player", hintPlayer.getName())))
					.append("</b></p>");
		}
		appendHintList(html, "help.gamehints");
		for (String color : colors) {
			if (HGBaseText.existsText("help.gamehints." + color)) {
				html.append("<h3>").append(escape(HGBaseText.getText("help.gamehints." + color))).append("</h3>");
				appendHintList(html, "help.gamehints." + color);
			}
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * Appends the texts of the codes <code>&lt;prefix&gt;.1</code>, <code>&lt;prefix&gt;.2</code>, ...
	 * as a list.
	 */
	private static void appendHintList(StringBuilder html, String prefix) {
		html.append("<ul>");
		for (int i = 1; HGBaseText.existsText(prefix + "." + i); i++) {
			html.append("<li>").append(escape(HGBaseText.getText(prefix + "." + i))).append("</li>");
		}
		html.append("</ul>");
	}

	/**
	 * Shows an HTML page in a scrolling message dialog.
	 */
	private static void showPage(MainFrame frame, String title, String html) {
		HGBaseHTMLPage page = new HGBaseHTMLPage(html);
		page.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(page);
		scroll.setPreferredSize(PAGE_SIZE);
		HGBaseDialog.showMessageDialog(frame, scroll, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * @return the text with the characters that HTML reserves replaced.
	 */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The dialog of the remembered player profiles: a list with a button that deletes the selected
	 * profile. The deleted profiles are forgotten on OK.
	 */
	private static class ProfilesDialog extends HGBaseDialog {
		private final PlayerProfiles profiles;
		private final DefaultListModel<GamePlayer> model = new DefaultListModel<>();
		private final List<GamePlayer> deleted = new ArrayList<>();

		ProfilesDialog(HGBaseFrame frame, PlayerProfiles profiles) {
			super(frame, HGBaseText.getText("dlg.profiles"));
			this.profiles = profiles;
		}

		@Override
		protected JComponent createContent() {
			profiles.getPlayers().forEach(model::addElement);
			JList<GamePlayer> list = new JList<>(model);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setCellRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> lst, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					JLabel label = (JLabel) super.getListCellRendererComponent(lst, value, index, isSelected, cellHasFocus);
					GamePlayer player = (GamePlayer) value;
					label.setText(HGBaseText.getText("dlg.profiles.entry", player.getName(),
							player.getType() != null ? player.getType().toString() : ""));
					ImageUtil.setImageOnLabel(label, player.getImage(), IMAGE_SIZE, IMAGE_SIZE);
					return label;
				}
			});
			JScrollPane scroll = new JScrollPane(list);
			scroll.setPreferredSize(new Dimension(320, 200));

			JButton btDelete = new JButton(HGBaseText.getText("dlg.profiles.delete"));
			btDelete.setEnabled(false);
			list.addListSelectionListener((ev) -> btDelete.setEnabled(list.getSelectedIndex() >= 0));
			btDelete.addActionListener((ev) -> {
				GamePlayer player = list.getSelectedValue();
				if (player != null) {
					deleted.add(player);
					model.removeElement(player);
				}
			});

			JLabel lbInfo = new JLabel(HGBaseText.getText(model.isEmpty() ? "dlg.profiles.none" : "dlg.profiles.info"));
			JPanel pnButtons = new JPanel(new BorderLayout());
			pnButtons.add(btDelete, BorderLayout.NORTH);
			JPanel panel = new JPanel(new BorderLayout(8, 8));
			panel.add(lbInfo, BorderLayout.NORTH);
			panel.add(scroll, BorderLayout.CENTER);
			panel.add(pnButtons, BorderLayout.EAST);
			return panel;
		}

		@Override
		protected void okPressed() {
			deleted.forEach(profiles::removeProfile);
			super.okPressed();
		}
	}
}
