package hgb.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status bar at the bottom of the main window: a row of panels, each showing a text unless
 * another component is put into it.
 */
public class HGBaseStatusBar extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JPanel[] panels;
	private final JLabel[] labels;

	/**
	 * @param widths are the widths of the panels in pixels; 0 gives a panel the remaining space.
	 */
	public HGBaseStatusBar(int[] widths){
		super(new GridBagLayout());
		panels = new JPanel[widths.length];
		labels = new JLabel[widths.length];
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		for(int i = 0; i < widths.length; i++){
			labels[i] = new JLabel(" ");
			panels[i] = new JPanel(new java.awt.BorderLayout());
			panels[i].setBorder(BorderFactory.createLoweredBevelBorder());
			panels[i].add(labels[i]);
			if(widths[i] > 0){
				panels[i].setPreferredSize(new Dimension(widths[i], labels[i].getPreferredSize().height + 4));
			}
			c.gridx = i;
			c.weightx = widths[i] > 0 ? 0 : 1;
			add(panels[i], c);
		}
	}

	/**
	 * Shows a text in a panel.
	 */
	public void setText(int index, String text){
		labels[index].setText(text);
	}

	/**
	 * @return the panel, e.g. to put another component into it.
	 */
	public JPanel getPanel(int index){
		return panels[index];
	}
}
