package fenlalin.gui.internal;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBaseItem;
import hgb.gui.HGBasePanel;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.gui.config.HGBaseConfigItem;
import hgb.gui.config.HGBaseConfigStateDialog;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import fenlalin.game.completed.GameConfig;
import fenlalin.gui.completed.SoundSet;

/**
 * This dialog switches the sound on and off and chooses the active sound set of each sound type.
 * <br>
 * The choices are options: {@code nosound} (read by {@link hgb.lib.HGBaseSound}) and
 * {@code game.soundset.<type>}. Nothing is stored when the dialog is cancelled.
 * 
 * @see GameConfig#getActiveSoundSet(String)
 * 
 */
public class SoundsDlg extends HGBaseConfigStateDialog {
	
// Constants & Variables
	
	/** Option that switches the sound off. */
	private static final String OPTION_NOSOUND = "nosound";
	
	/** Prefix of the options of the active sound sets, followed by the sound type. */
	private static final String OPTION_SOUNDSET = "game.soundset.";
	
	/** Check box "sound on". */
	private SoundCheckBox cbSound;
	
	/** Combo boxes of the sound sets. */
	private final List<JComboBox<SoundSetItem>> cbSoundSets = new ArrayList<>();
	
	
	
// Inner classes
	
	/**
	 * The check box "sound on"; its option {@code nosound} holds the opposite.
	 * 
	 */
	private static class SoundCheckBox extends JCheckBox implements HGBaseConfigItem {
		
		private static final long serialVersionUID = 1L;
		
		SoundCheckBox() {
			super(HGBaseText.getText("dlg.sounds.on"), !HGBaseConfig.getBoolean(OPTION_NOSOUND));
		}
		
		@Override
		public String getOption() {
			return OPTION_NOSOUND;
		}
		
		@Override
		public String getValue() {
			return String.valueOf(!isSelected());
		}
		
		@Override
		public void setValue(String value) {
			setSelected(!Boolean.parseBoolean(value));
		}
		
		@Override
		public void saveOption() {
			HGBaseConfig.set(getOption(), !isSelected());
		}
	}
	
	/**
	 * An entry of a combo box: a sound set, identified by its name, shown with the text of the code
	 * {@code soundset.<name>}.
	 * 
	 */
	private static class SoundSetItem implements HGBaseItem {
		
		private final SoundSet set;
		
		SoundSetItem(SoundSet set) {
			this.set = set;
		}
		
		@Override
		public String getId() {
			return set.getName();
		}
		
		@Override
		public String toString() {
			return HGBaseText.getText("soundset." + set.getName());
		}
	}
	
	
	
// Constructors
	
	/**
	 * @param mainFrame is the owner of the dialog.
	 */
	public SoundsDlg(HGBaseFrame mainFrame) {
		super(mainFrame, HGBaseText.getText("dlg.sounds"), null);
	}
	
	
	
// Protected methods
	
	@Override
	protected void createComponents(HGBasePanel pnDialog) {
		GameConfig config = GameConfig.getInstance();
		
		/* Sound on or off; the sound sets are chosen only while the sound is on */
		cbSound = new SoundCheckBox();
		cbSound.addActionListener((ev) -> enableSoundSets());
		JPanel pnSound = new JPanel(new BorderLayout());
		pnSound.add(cbSound, BorderLayout.WEST);
		pnDialog.add(pnSound);
		
		/* The sound sets, by type in the order of the configuration */
		Map<String, List<SoundSetItem>> soundSets = new LinkedHashMap<>();
		for (SoundSet set : config.getSoundSets()) {
			if (!set.isHidden()) {
				soundSets.computeIfAbsent(set.getElementType(), (type) -> new ArrayList<>()).add(new SoundSetItem(set));
			}
		}
		JPanel pnSets = new JPanel(new GridLayout(0, 2, 10, 5));
		pnSets.setBorder(new TitledBorder(HGBaseText.getText("dlg.sounds.sets")));
		for (Map.Entry<String, List<SoundSetItem>> entry : soundSets.entrySet()) {
			List<SoundSetItem> items = entry.getValue();
			JComboBox<SoundSetItem> box = HGBaseGuiTools.createArrayComboBox(items.toArray(new SoundSetItem[0]), 180,
					HGBaseGuiTools.getFieldHeight());
			SoundSet active = config.getActiveSoundSet(entry.getKey());
			for (int i = 0; i < items.size(); i++) {
				if (active != null && items.get(i).getId().equals(active.getName())) {
					box.setSelectedIndex(i);
				}
			}
			HGBaseConfigComboBox<SoundSetItem> cbSet = new HGBaseConfigComboBox<>(OPTION_SOUNDSET + entry.getKey(), box);
			cbSoundSets.add(cbSet);
			pnSets.add(new JLabel(HGBaseText.getText("soundtype." + entry.getKey())));
			pnSets.add(cbSet);
		}
		if (!soundSets.isEmpty()) {
			pnDialog.add(pnSets);
		}
		enableSoundSets();
	}
	
	
	
// Private methods
	
	/**
	 * Enables the combo boxes of the sound sets while the sound is on. A disabled combo box keeps
	 * the choice stored before.
	 * 
	 */
	private void enableSoundSets() {
		for (JComboBox<SoundSetItem> box : cbSoundSets) {
			box.setEnabled(cbSound.isSelected());
		}
	}
}
