package fenlalin.lib;

import javax.swing.JProgressBar;

import fenlalin.MainFrame;
import fenlalin.MainStatusBar;
import fenlalin.game.ComputerPlayer;
import fenlalin.game.completed.GameEngine;

/**
 * A status bar with a panel for the zoom in percent and a panel with a progress bar that runs while
 * a computer player works out its move.
 */
public class SimpleStatusBar extends MainStatusBar {
	private static final long serialVersionUID = 1L;

	private int zoomPanel = -1;
	private final JProgressBar progressBar = new JProgressBar();

	/**
	 * @param widths are the widths of the panels in pixels, 0 for the one taking the remaining space.
	 * @param mainFrame is the main window.
	 */
	public SimpleStatusBar(int[] widths, MainFrame mainFrame) {
		super(widths, mainFrame);
	}

	/**
	 * Shows the zoom in the panel with the index.
	 */
	public void setZoomPanel(int index) {
		zoomPanel = index;
		actualizeZoomValue();
	}

	/**
	 * Shows the progress bar in the panel with the index.
	 */
	public void setProgressPanel(int index) {
		getPanel(index).removeAll();
		getPanel(index).add(progressBar);
	}

	@Override
	public void actualizeZoomValue() {
		if (zoomPanel >= 0 && getMainFrame().getMainMenu() != null) {
			setText(zoomPanel, getMainFrame().getMainMenu().getZoom() + " %");
		}
	}

	/**
	 * Runs the progress bar while a computer player of the running game works out its move.
	 */
	public void showProgress(GameEngine engine) {
		progressBar.setIndeterminate(engine.isActiveGame() && engine.getCurrentPlayer() instanceof ComputerPlayer);
	}
}
