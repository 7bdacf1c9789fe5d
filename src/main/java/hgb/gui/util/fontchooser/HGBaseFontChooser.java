/*
 * Builds a panel with a family list, a style list, a size spinner and a preview label, and shows
 * it in an OK/Cancel option dialog. The constructor sets each control from the initial font, then
 * wires every control to updatePreview. updatePreview sets the label's font to the one
 * getSelectedFont assembles from the current choices. showDialog returns that same assembled font
 * only when the dialog answers 0, the OK option.
 */
package hgb.gui.util.fontchooser;

import hgb.gui.HGBaseDialog;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A small modal dialog to choose a font: family, style and size, with a preview.
 */
public class HGBaseFontChooser extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final String PREVIEW_TEXT = "AaBbYyZz 0123";
	private static final int MIN_SIZE = 4;
	/**
	 * Bounds of the size spinner; an initial size outside them is clamped into this range.
	 */
	private static final int MAX_SIZE = 96;
	private static final int GAP = 5;

	/**
	 * Kept so getSelectedFont can still build a font while the family list has no selection.
	 */
	private final String initialFamily;
	private final JList<String> lsFamily;
	private final JList<HGBaseFontStyle> lsStyle;
	private final JSpinner spSize;
	private final JLabel lbPreview;

	private HGBaseFontChooser (Font initial)
	{
		super(new BorderLayout(GAP, GAP));
		// Without an initial font the label font is used, so every control starts from a real
		// font.
		Font font = (initial != null) ? initial : getDefaultFont();
		initialFamily = font.getFamily();

		lsFamily = new JList<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		lsFamily.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lsFamily.setVisibleRowCount(8);
		// A family the system does not know stays the choice until another is selected.
		lsFamily.setSelectedValue(initialFamily, false);
		// Scrolling to the selection works only once the list is on the screen.
		lsFamily.addHierarchyListener((ev) -> {
			// Reacts only to the change that makes the list showing; hiding and other hierarchy
			// events are ignored.
			if ((ev.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && lsFamily.isShowing()) {
				lsFamily.ensureIndexIsVisible(lsFamily.getSelectedIndex());
			}
		});
		JScrollPane spFamily = new JScrollPane(lsFamily);
		// Fixes the width at 220 pixels but keeps the scroll pane's own preferred height.
		spFamily.setPreferredSize(new Dimension(220, spFamily.getPreferredSize().height));
		spFamily.setBorder(BorderFactory.createTitledBorder(HGBaseText.getText("dlg.fontfamily")));

		lsStyle = new JList<>(HGBaseFontStyle.values());
		lsStyle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Maps the font's style bits to an enum entry; a value that matches no entry selects
		// PLAIN.
		lsStyle.setSelectedValue(HGBaseFontStyle.valueOf(font.getStyle()), false);
		JScrollPane spStyle = new JScrollPane(lsStyle);
		spStyle.setBorder(BorderFactory.createTitledBorder(HGBaseText.getText("dlg.fontstyle")));

		// Clamped so the spinner model accepts the value, which must lie within its bounds; e.g.
		// 120 becomes 96 and 2 becomes 4.
		int size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, font.getSize()));
		spSize = new JSpinner(new SpinnerNumberModel(size, MIN_SIZE, MAX_SIZE, 1));
		JPanel pnSize = new JPanel(new BorderLayout());
		pnSize.add(spSize, BorderLayout.NORTH);
		pnSize.setBorder(BorderFactory.createTitledBorder(HGBaseText.getText("dlg.fontsize")));

		// Style list and size box share one row in two equal columns.
		JPanel pnStyleSize = new JPanel(new GridLayout(1, 2, GAP, 0));
		pnStyleSize.add(spStyle);
		pnStyleSize.add(pnSize);

		JPanel pnChoice = new JPanel(new BorderLayout(GAP, 0));
		// The family list takes the remaining width; the style and size row keeps its preferred
		// width on the east.
		pnChoice.add(spFamily, BorderLayout.CENTER);
		pnChoice.add(pnStyleSize, BorderLayout.EAST);

		lbPreview = new JLabel(PREVIEW_TEXT, SwingConstants.CENTER);
		lbPreview.setPreferredSize(new Dimension(300, 70));
		lbPreview.setBorder(BorderFactory.createEtchedBorder());

		add(pnChoice, BorderLayout.CENTER);
		add(lbPreview, BorderLayout.SOUTH);

		lsFamily.addListSelectionListener((ev) -> updatePreview());
		lsStyle.addListSelectionListener((ev) -> updatePreview());
		spSize.addChangeListener((ev) -> updatePreview());
		// Renders the initial choices once, since no listener has fired yet.
		updatePreview();
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 * 
	 * @param parent is the owner of the dialog.
	 * @param initial is the font shown first; null shows the font of labels.
	 * @return the chosen font, or null if the dialog was cancelled.
	 */
	public static Font showDialog (Frame parent, Font initial)
	{
		HGBaseFontChooser chooser = new HGBaseFontChooser(initial);
		Object[] options = { HGBaseText.getText("dlg.ok"), HGBaseText.getText("dlg.cancel") };
		int choice = HGBaseDialog.showOptionDialog(parent, chooser, HGBaseText.getText("dlg.choosefont"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, 0);
		// Any answer other than 0 yields null.
		return (choice == 0) ? chooser.getSelectedFont() : null;
	}

	private Font getSelectedFont ()
	{
		String family = lsFamily.getSelectedValue();
		HGBaseFontStyle style = lsStyle.getSelectedValue();
		// An empty family selection falls back to the initial family and an empty style selection
		// to PLAIN. The spinner value is read as a Number.
		return new Font((family != null) ? family : initialFamily,
				(style != null) ? style.getStyle() : Font.PLAIN,
				((Number) spSize.getValue()).intValue());
	}

	private void updatePreview ()
	{
		lbPreview.setFont(getSelectedFont());
	}

	private static Font getDefaultFont ()
	{
		// Uses the look and feel's label font; if that entry is missing, a 12-point plain Dialog
		// font is used.
		Font font = UIManager.getFont("Label.font");
		return (font != null) ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
	}

}
