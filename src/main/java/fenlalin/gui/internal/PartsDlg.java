package fenlalin.gui.internal;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBaseItem;
import hgb.gui.HGBasePanel;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.gui.config.HGBaseConfigStateDialog;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import fenlalin.game.completed.GameConfig;
import fenlalin.gui.completed.Background;
import fenlalin.gui.completed.CardSet;
import fenlalin.gui.completed.GameElement;
import fenlalin.gui.completed.GameElementSet;
import fenlalin.gui.completed.Part;
import fenlalin.gui.completed.PartSet;
import fenlalin.lib.ImageUtil;

/**
 * This dialog lets the user choose how the board looks: the background, the colour of a
 * background whose colour is not fixed, the active set of each part type that has more than one
 * set, and the card set if there is more than one.<br>
 * Every choice is an option: {@code game.background}, {@code game.backcolor.<name>} (an RGB
 * value), {@code game.partset.<type>} and {@code game.cardset}. Nothing is stored when the dialog
 * is cancelled.
 * 
 * @see GameConfig#getActiveBackground()
 * @see GameConfig#getActivePartSet(String)
 * @see GameConfig#getActiveCardSet()
 * 
 */
public class PartsDlg extends HGBaseConfigStateDialog {
	
// Constants & Variables
	
	/** Option of the chosen background. */
	private static final String OPTION_BACKGROUND = "game.background";
	
	/** Prefix of the options of the background colours, followed by the name of the background. */
	private static final String OPTION_BACKCOLOR = "game.backcolor.";
	
	/** Prefix of the options of the active part sets, followed by the part type. */
	private static final String OPTION_PARTSET = "game.partset.";
	
	/** Option of the active card set. */
	private static final String OPTION_CARDSET = "game.cardset";
	
	/** Size of the colour sample and of the images in the combo boxes. */
	private static final int SAMPLE_SIZE = 24;
	
	/** Combo box of the backgrounds. */
	private HGBaseConfigComboBox<ElementItem> cbBackground;
	
	/** Button that opens the colour chooser for the selected background. */
	private JButton btColor;
	
	/** Sample of the colour of the selected background. */
	private JLabel lbColor;
	
	/** Colours chosen in this dialog, by background name; stored on OK. */
	private final Map<String, Color> chosenColors = new HashMap<>();
	
	
	
// Inner classes
	
	/**
	 * An entry of a combo box: a background or a set, identified by its name. Its text is the text
	 * of the code {@code <prefix>.<name>}; its image is the one of the element or of the first
	 * element of the set.
	 * 
	 */
	private static class ElementItem implements HGBaseItem {
		
		private final GameElement element;
		private final String textPrefix;
		private final Icon icon;
		
		/**
		 * @param element is the background or the set.
		 * @param textPrefix is the prefix of the text code.
		 */
		ElementItem(GameElement element, String textPrefix) {
			this.element = element;
			this.textPrefix = textPrefix;
			
			/* The image of the element or of the first element of the set, scaled once */
			GameElement shown = element;
			if (element instanceof GameElementSet && !((GameElementSet)element).isEmpty()) {
				shown = ((GameElementSet)element).getElements().get(0);
			}
			JLabel scaled = new JLabel();
			ImageUtil.setImageOnLabel(scaled, (shown instanceof Part) ? ((Part)shown).getImage() : null, SAMPLE_SIZE,
					SAMPLE_SIZE);
			icon = scaled.getIcon();
		}
		
		@Override
		public String getId() {
			return element.getName();
		}
		
		@Override
		public String toString() {
			return HGBaseText.getText(textPrefix + "." + element.getName());
		}
	}
	
	/**
	 * Shows an entry with its image in front of its text; a background that is only a colour is
	 * shown with a sample of the colour it gets.
	 * 
	 */
	private class ElementItemRenderer extends DefaultListCellRenderer {
		
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Icon icon = null;
			if (value instanceof ElementItem) {
				ElementItem item = (ElementItem)value;
				Color color = (item.icon == null && item.element instanceof Background)
						? getBackgroundColor((Background)item.element) : null;
				icon = (color != null) ? new ColorIcon(color) : item.icon;
			}
			label.setIcon(icon);
			return label;
		}
	}
	
	/**
	 * A square sample of a colour.
	 * 
	 */
	private static class ColorIcon implements Icon {
		
		private final Color color;
		
		ColorIcon(Color color) {
			this.color = color;
		}
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, SAMPLE_SIZE - 1, SAMPLE_SIZE - 1);
			g.setColor(Color.GRAY);
			g.drawRect(x, y, SAMPLE_SIZE - 1, SAMPLE_SIZE - 1);
		}
		
		@Override
		public int getIconWidth() {
			return SAMPLE_SIZE;
		}
		
		@Override
		public int getIconHeight() {
			return SAMPLE_SIZE;
		}
	}
	
	
	
// Constructors
	
	/**
	 * @param mainFrame is the owner of the dialog.
	 */
	public PartsDlg(HGBaseFrame mainFrame) {
		super(mainFrame, HGBaseText.getText("dlg.parts"), null);
	}
	
	
	
// Protected methods
	
	@Override
	protected void createComponents(HGBasePanel pnDialog) {
		GameConfig config = GameConfig.getInstance();
		JPanel pnChoices = new JPanel(new GridLayout(0, 2, 10, 5));
		
		/* Background and its colour */
		List<ElementItem> backgrounds = new ArrayList<>();
		for (Background background : config.getBackgrounds()) {
			if (!background.isHidden()) {
				backgrounds.add(new ElementItem(background, "background"));
			}
		}
		cbBackground = createComboBox(OPTION_BACKGROUND, backgrounds, config.getActiveBackground());
		cbBackground.addActionListener((ev) -> showBackgroundColor());
		pnChoices.add(new JLabel(HGBaseText.getText("dlg.parts.background")));
		pnChoices.add(cbBackground);
		
		btColor = new JButton(HGBaseText.getText("dlg.parts.choosecolor"));
		btColor.addActionListener((ev) -> chooseBackgroundColor());
		lbColor = new JLabel();
		lbColor.setPreferredSize(new Dimension(SAMPLE_SIZE, SAMPLE_SIZE));
		JPanel pnColor = new JPanel(new BorderLayout(5, 0));
		pnColor.add(lbColor, BorderLayout.WEST);
		pnColor.add(btColor, BorderLayout.CENTER);
		pnChoices.add(new JLabel(HGBaseText.getText("dlg.parts.backcolor")));
		pnChoices.add(pnColor);
		
		/* Part sets, by type in the order of the configuration */
		Map<String, List<ElementItem>> partSets = new LinkedHashMap<>();
		for (PartSet set : config.getPartSets()) {
			if (!set.isHidden()) {
				partSets.computeIfAbsent(set.getElementType(), (type) -> new ArrayList<>()).add(new ElementItem(set, "partset"));
			}
		}
		for (Map.Entry<String, List<ElementItem>> entry : partSets.entrySet()) {
			if (entry.getValue().size() > 1) {
				pnChoices.add(new JLabel(HGBaseText.getText("parttype." + entry.getKey())));
				pnChoices.add(createComboBox(OPTION_PARTSET + entry.getKey(), entry.getValue(),
						config.getActivePartSet(entry.getKey())));
			}
		}
		
		/* Card set */
		List<ElementItem> cardSets = new ArrayList<>();
		for (CardSet set : config.getCardSets()) {
			if (!set.isHidden()) {
				cardSets.add(new ElementItem(set, "cardset"));
			}
		}
		if (cardSets.size() > 1) {
			pnChoices.add(new JLabel(HGBaseText.getText("dlg.parts.cardset")));
			pnChoices.add(createComboBox(OPTION_CARDSET, cardSets, config.getActiveCardSet()));
		}
		
		pnDialog.add(pnChoices);
		showBackgroundColor();
	}
	
	/**
	 * Stores the chosen background colours, then the other choices, and closes the dialog.
	 */
	@Override
	protected void okPressed() {
		for (Map.Entry<String, Color> entry : chosenColors.entrySet()) {
			HGBaseConfig.set(OPTION_BACKCOLOR + entry.getKey(), entry.getValue().getRGB() & 0xFFFFFF);
		}
		super.okPressed();
	}
	
	
	
// Private methods
	
	/**
	 * Creates a combo box for an option whose entries are the given items.
	 * 
	 * @param option Key of the option
	 * @param items Entries of the combo box
	 * @param active Element that is selected unless the option holds a value
	 * @return The combo box
	 * 
	 */
	private HGBaseConfigComboBox<ElementItem> createComboBox(String option, List<ElementItem> items,
			GameElement active) {
		JComboBox<ElementItem> box = HGBaseGuiTools.createArrayComboBox(items.toArray(new ElementItem[0]), 200,
				SAMPLE_SIZE + 4);
		box.setRenderer(new ElementItemRenderer());
		for (int i = 0; i < items.size(); i++) {
			if (active != null && items.get(i).getId().equals(active.getName())) {
				box.setSelectedIndex(i);
			}
		}
		return new HGBaseConfigComboBox<>(option, box);
	}
	
	/**
	 * Returns the background selected in the combo box.
	 * 
	 * @return The background or {@code null}
	 * 
	 */
	private Background getSelectedBackground() {
		Object selected = cbBackground.getSelectedItem();
		return (selected instanceof ElementItem) ? (Background)((ElementItem)selected).element : null;
	}
	
	/**
	 * Checks whether a colour can be chosen for the background: its colour is not fixed, and it is
	 * not covered by an image that is repeated over the whole board.
	 * 
	 * @param background The background
	 * @return Flag to indicate whether its colour can be chosen
	 * 
	 */
	private static boolean isColorChangeable(Background background) {
		return (background != null) && !background.isFixedColor()
				&& (background.getImage() == null || !background.isRepeatMode());
	}
	
	/**
	 * Returns the colour the selected background gets: the one chosen in this dialog, else its
	 * current colour.
	 * 
	 * @param background The background
	 * @return The colour or {@code null}
	 * 
	 */
	private Color getBackgroundColor(Background background) {
		Color chosen = chosenColors.get(background.getName());
		return (chosen != null) ? chosen : background.getColor();
	}
	
	/**
	 * Shows the colour of the selected background and enables the colour button if its colour can
	 * be chosen.
	 * 
	 */
	private void showBackgroundColor() {
		Background background = getSelectedBackground();
		boolean changeable = isColorChangeable(background);
		Color color = (background != null) ? getBackgroundColor(background) : null;
		btColor.setEnabled(changeable);
		lbColor.setIcon((color != null) ? new ColorIcon(color) : null);
		cbBackground.repaint();
	}
	
	/**
	 * Lets the user choose the colour of the selected background.
	 * 
	 */
	private void chooseBackgroundColor() {
		Background background = getSelectedBackground();
		if (isColorChangeable(background)) {
			Color color = JColorChooser.showDialog(btColor, HGBaseText.getText("dlg.parts.choosecolor"),
					getBackgroundColor(background));
			if (color != null) {
				chosenColors.put(background.getName(), color);
				showBackgroundColor();
			}
		}
	}
}
