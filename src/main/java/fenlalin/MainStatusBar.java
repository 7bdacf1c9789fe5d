package fenlalin;

import hgb.gui.HGBaseStatusBar;

/**
 * The status bar of a game's main window. It shows the zoom of the game panel.
 */
public abstract class MainStatusBar extends HGBaseStatusBar {
	private static final long serialVersionUID = 1L;

	private final MainFrame mainFrame;

	/**
	 * @param widths are the widths of the panels, see {@link HGBaseStatusBar#HGBaseStatusBar(int[])}.
	 * @param mainFrame is the main window.
	 */
	protected MainStatusBar(int[] widths, MainFrame mainFrame) {
		super(widths);
		this.mainFrame = mainFrame;
	}

	protected MainFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * Shows the current zoom of the game panel.
	 */
	public abstract void actualizeZoomValue();
}
