package hgb.gui;

import javax.swing.JFrame;

/**
 * The main window of an application. There is one per application.
 */
public class HGBaseFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private static HGBaseFrame instance = null;

	protected HGBaseFrame(){
		instance = this;
	}

	/**
	 * @return the main window or null if none has been created.
	 */
	public static HGBaseFrame getInstance(){
		return instance;
	}
}
