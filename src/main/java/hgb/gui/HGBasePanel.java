package hgb.gui;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The panel a dialog puts its components on. The components are laid out one below the other, in
 * the order they are added; a single component fills the panel.
 */
public class HGBasePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public HGBasePanel(){
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
}
