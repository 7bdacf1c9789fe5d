package fenlalin.gui.internal;

import hgb.gui.config.HGBaseConfigMenuCheckBox;
import hgb.gui.menu.HGBaseMenuItem;
import hgb.gui.menu.HGBaseSeparator;
import hgb.gui.menu.HGBaseSubMenu;
import hgb.lib.HGBaseConfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import fenlalin.MainMenu;
import fenlalin.MainPanel;

/**
 * The zoom menu: zoom in and out, fixed zoom steps and fitting the board into the window. It fills
 * the menu "zoom" of the menu definition; the zoom is kept in the option "zoom" (percent).
 */
public class ZoomMenu {
	private static final String ZOOM_CONFIG = "zoom";
	private static final String ZOOM_IN = "zoom.in";
	private static final String ZOOM_OUT = "zoom.out";
	private static final String ZOOM_FIT = "zoom.fitwindow";
	private static final int[] ZOOM_STEPS = { 50, 75, 100, 150, 200 };
	private static final int ZOOM_MIN = 25;
	private static final int ZOOM_MAX = 400;

	private final MainMenu menu;
	private final HGBaseSubMenu subMenu;
	private final HGBaseConfigMenuCheckBox fitItem;

	public ZoomMenu(MainMenu menu) {
		this.menu = menu;
		JMenuItem item = menu.getMenuItem(ZOOM_CONFIG);
		subMenu = item instanceof HGBaseSubMenu ? (HGBaseSubMenu) item : new HGBaseSubMenu(ZOOM_CONFIG);
		addItem(new HGBaseMenuItem(ZOOM_IN));
		addItem(new HGBaseMenuItem(ZOOM_OUT));
		subMenu.add(new HGBaseSeparator());
		for (int step : ZOOM_STEPS) {
			addItem(new HGBaseMenuItem(ZOOM_CONFIG + "." + step));
		}
		subMenu.add(new HGBaseSeparator());
		fitItem = new HGBaseConfigMenuCheckBox(ZOOM_FIT, false);
		addItem(fitItem);
	}

	private void addItem(JMenuItem item) {
		item.addActionListener(menu);
		subMenu.add(item);
	}

	public HGBaseSubMenu getMenu() {
		return subMenu;
	}

	/** @return the zoom in percent. */
	public int getZoom() {
		return HGBaseConfig.getInt(ZOOM_CONFIG, 100);
	}

	/**
	 * Zooms the game panel and shows the zoom in the status bar.
	 * @param newZoom is the zoom in percent.
	 */
	public void setZoom(int newZoom) {
		int zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, newZoom));
		HGBaseConfig.set(ZOOM_CONFIG, zoom);
		MainPanel panel = menu.getFenlalinMainFrame().getMainPanel();
		if (panel != null) {
			panel.getGamePanel().setZoom(zoom);
		}
		menu.onZoomChanged();
	}

	/**
	 * Zooms so that the whole board fits into the window.
	 */
	public void onFitWindow() {
		MainPanel panel = menu.getFenlalinMainFrame().getMainPanel();
		if (panel == null) {
			return;
		}
		Dimension visible = panel.getScrollPane().getViewport().getExtentSize();
		Dimension board = panel.getGamePanel().getBoardSize();
		if (visible.width > 0 && visible.height > 0) {
			setZoom(Math.min(visible.width * 100 / board.width, visible.height * 100 / board.height));
		}
	}

	/**
	 * Performs a zoom entry; any zoom but fitting ends fitting into the window.
	 */
	public void onAction(String id, ActionEvent e) {
		if (ZOOM_FIT.equals(id)) {
			fitItem.setSelected(HGBaseConfig.getBoolean(ZOOM_FIT));
			if (fitItem.isSelected()) {
				onFitWindow();
			}
			return;
		}
		fitItem.setSelected(false);
		fitItem.saveOption();
		if (ZOOM_IN.equals(id)) {
			setZoom(getZoom() * 5 / 4);
		} else if (ZOOM_OUT.equals(id)) {
			setZoom(getZoom() * 4 / 5);
		} else {
			setZoom(Integer.parseInt(id.substring(ZOOM_CONFIG.length() + 1)));
		}
	}
}
