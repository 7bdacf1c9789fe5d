package hgb.gui.menu;

import hgb.gui.HGBaseAboutDlg;
import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.config.HGBaseConfigItem;
import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.gui.menu.actions.AbstractMenuAction;
import hgb.gui.menu.actions.LinkAction;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The menu bar of an application, built from the definition file named by the setting
 * {@code fileMenu} (see {@link MenuBuilder}). Each entry calls {@link #onAction}, which performs the
 * action registered for the entry's id or one of the built-in file, help, look and feel and
 * language actions.
 */
public class HGBaseMenu extends JMenuBar implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private static final String SETTING_MENU = "fileMenu";
	private static final String MENU_LAF = HGBaseConfig.LOOKANDFEEL_OPTION;
	private static final String MENU_LANGUAGE = HGBaseConfig.LANGUAGE_OPTION;

	private final HGBaseFrame mainFrame;
	private final Map<String, AbstractMenuAction> actions = new HashMap<>();
	private final Map<String, JMenuItem> menuItems = new HashMap<>();
	private final List<String> linkItems = new ArrayList<>();

	public HGBaseMenu (HGBaseFrame frame)
	{
		mainFrame = frame;
		new MenuBuilder(this).buildMenuBar(HGBaseSettings.get(SETTING_MENU));
	}

	public HGBaseFrame getMainFrame ()
	{
		return mainFrame;
	}

	/**
	 * Lets the entry with the given id perform the action.
	 */
	public void registerAction (String id, AbstractMenuAction action)
	{
		actions.put(id, action);
	}

	void addMenuItem (JMenuItem item)
	{
		menuItems.put(item.getActionCommand(), item);
	}

	void addLinkItem (String id)
	{
		linkItems.add(id);
		registerAction(id, new LinkAction(this));
	}

	/**
	 * @return the entry or menu with the given id, or null.
	 */
	public JMenuItem getMenuItem (String id)
	{
		return menuItems.get(id);
	}

	/**
	 * @return the ids of the link entries; settings id.url and id.image give their URL and image.
	 */
	public Collection<String> getLinkItems ()
	{
		return Collections.unmodifiableList(linkItems);
	}

	/**
	 * Stores the option of a check box or radio entry, then performs the entry's action.
	 */
	@Override
	public void actionPerformed (ActionEvent e)
	{
		if (e.getSource() instanceof HGBaseConfigItem) {
			((HGBaseConfigItem)e.getSource()).saveOption();
		} else if (e.getSource() instanceof HGBaseMenuRadioButton && ((HGBaseMenuRadioButton)e.getSource()).getGroup() != null) {
			HGBaseConfigRadioGroup group = ((HGBaseMenuRadioButton)e.getSource()).getGroup();
			group.setValue(e.getActionCommand());
			group.saveOption();
		}
		onAction(e.getActionCommand(), e);
	}

	/**
	 * Performs the action of a menu entry.
	 * 
	 * @param id The id of the entry.
	 * @param e The event of the entry.
	 */
	public void onAction (String id, ActionEvent e)
	{
		AbstractMenuAction action = actions.get(id);
		if (action != null) {
			action.perform(id, e);
		} else if ("file.open".equals(id)) {
			onFileOpen();
		} else if ("file.save".equals(id)) {
			onFileSave();
		} else if ("file.saveas".equals(id)) {
			onFileSaveAs();
		} else if ("file.close".equals(id)) {
			onFileClose();
		} else if ("file.exit".equals(id)) {
			onFileExit();
		} else if ("help.about".equals(id)) {
			HGBaseAboutDlg.show(mainFrame);
		} else if (id.startsWith(MENU_LAF + ".")) {
			mainFrame.applyLookAndFeel();
		} else if (id.startsWith(MENU_LANGUAGE + ".")) {
			HGBaseText.setLanguage();
		}
	}

	/**
	 * Fills a menu that the definition marks as special. This class fills the look and feel menu
	 * "laf" and the language menu "language".
	 * 
	 * @param menuType The kind of special menu.
	 * @param subMenu The menu to fill.
	 * @param shortcut The shortcut of the definition, may be empty.
	 * @return true if the menu was filled.
	 */
	protected boolean handleSpecialMenu (String menuType, HGBaseSubMenu subMenu, String shortcut)
	{
		if (MENU_LAF.equals(menuType)) {
			List<String> options = new ArrayList<>();
			String current = null;
			for (int i = 0; i < HGBaseSettings.getLafInfo().size(); i++) {
				options.add(MENU_LAF + "." + i);
				if (HGBaseSettings.getLafInfo().get(i).getClassName().equals(UIManager.getLookAndFeel().getClass().getName())) {
					current = MENU_LAF + "." + i;
				}
			}
			HGBaseConfigRadioGroup group = new MenuBuilder(this).buildRadioGroup(subMenu,
					HGBaseTools.toStringText(options.toArray(new String[0]), ";"), MENU_LAF, null);
			group.setValue(HGBaseConfig.get(MENU_LAF, current));
			return true;
		}
		if (MENU_LANGUAGE.equals(menuType)) {
			// The messages name their languages; the program's texts are read in the first one.
			ButtonGroup group = new ButtonGroup();
			for (String language : HGBaseText.getAvailableLanguages()) {
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(language, group.getButtonCount() == 0);
				item.setActionCommand(MENU_LANGUAGE + "." + language);
				item.addActionListener(this);
				group.add(item);
				subMenu.add(item);
			}
			return true;
		}
		return false;
	}

	/**
	 * Enables saving and closing only while the frame holds a document.
	 */
	public void setFileMenuStates ()
	{
		boolean open = mainFrame.isDocumentOpen();
		HGBaseMenuTools.setMenuItemEnabled(mainFrame, "file.save", open);
		HGBaseMenuTools.setMenuItemEnabled(mainFrame, "file.saveas", open);
		HGBaseMenuTools.setMenuItemEnabled(mainFrame, "file.close", open);
	}

	/**
	 * Asks whether to save a changed document.
	 * 
	 * @return false if the user cancelled, true if the document may be closed.
	 */
	public boolean askForSaving ()
	{
		return askForSaving(0);
	}

	/**
	 * Asks whether to save a changed document.
	 * 
	 * @param initial The answer that gets the focus: 0 yes, 1 no, 2 cancel.
	 * @return false if the user cancelled or saving failed, true if the document may be closed.
	 */
	protected boolean askForSaving (int initial)
	{
		if (!mainFrame.isDocumentOpen() || !mainFrame.isModified()) {
			return true;
		}
		String[] options = { HGBaseText.getText("dlg.yes"), HGBaseText.getText("dlg.no"), HGBaseText.getText("dlg.cancel") };
		int answer = HGBaseDialog.showOptionDialog(mainFrame, HGBaseText.getText("dlg.asksave"), HGBaseSettings.get("appName"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, initial);
		if (answer == 0) {
			return onFileSave();
		}
		return answer == 1;
	}

	/**
	 * Closes the document after asking whether to save it.
	 * 
	 * @return false if the user cancelled.
	 */
	public boolean onFileClose ()
	{
		if (!askForSaving()) {
			return false;
		}
		mainFrame.closeFile();
		mainFrame.setFile(null);
		mainFrame.setModified(false);
		setFileMenuStates();
		return true;
	}

	/**
	 * Lets the user choose a file and opens it.
	 * 
	 * @return true if a file was opened.
	 */
	public boolean onFileOpen ()
	{
		JFileChooser chooser = createFileChooser();
		if (chooser.showOpenDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		return openFile(chooser.getSelectedFile());
	}

	/**
	 * Opens a file; a name without extension gets the first of the setting {@code fileExtensions}.
	 * An error is shown if it cannot be read, and the current document is kept.
	 * 
	 * @return true if the file was opened.
	 */
	public boolean openFile (File file)
	{
		File checked = HGBaseFileTools.checkExtension(file);
		int result = mainFrame.loadFile(checked);
		if (result != 0) {
			HGBaseDialog.printError(result, mainFrame);
			return false;
		}
		mainFrame.setFile(checked);
		mainFrame.setModified(false);
		setFileMenuStates();
		return true;
	}

	/**
	 * Saves the document into its file, or asks for one if it has none.
	 * 
	 * @return true if the document was saved.
	 */
	public boolean onFileSave ()
	{
		return mainFrame.getFile() == null ? onFileSaveAs() : saveFile(mainFrame.getFile());
	}

	/**
	 * Lets the user choose a file and saves the document into it.
	 * 
	 * @return true if the document was saved.
	 */
	public boolean onFileSaveAs ()
	{
		JFileChooser chooser = createFileChooser();
		if (chooser.showSaveDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		return saveFile(HGBaseFileTools.checkExtension(chooser.getSelectedFile()));
	}

	private boolean saveFile (File file)
	{
		int result = mainFrame.saveFile(file);
		if (result != 0) {
			HGBaseDialog.printError(result, mainFrame);
			return false;
		}
		mainFrame.setFile(file);
		mainFrame.setModified(false);
		return true;
	}

	private JFileChooser createFileChooser ()
	{
		File file = mainFrame.getFile();
		JFileChooser chooser = new JFileChooser(file != null ? file.getAbsoluteFile().getParentFile() : new File(HGBaseFileTools.getCurrentDir()));
		String extensions = HGBaseSettings.get("fileExtensions");
		if (HGBaseTools.hasContent(extensions)) {
			chooser.setFileFilter(new FileNameExtensionFilter(HGBaseSettings.get("appName", "") + " (" + extensions + ")",
					HGBaseTools.split(extensions, ";")));
		}
		return chooser;
	}

	/**
	 * Ends the application after asking whether to save a changed document; the options are kept.
	 */
	public void onFileExit ()
	{
		if (askForSaving()) {
			mainFrame.exit();
		}
	}

}
