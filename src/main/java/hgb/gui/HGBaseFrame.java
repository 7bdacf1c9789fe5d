package hgb.gui;

import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The main window of an application. There is one per application. It reads the settings, the
 * user's options and the texts, and holds the menu, the main panel, the status bar and the file of
 * the current document.
 */
public class HGBaseFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private static HGBaseFrame instance = null;

	private HGBaseMenu menu = null;
	private JComponent panel = null;
	private HGBaseStatusBar statusBar = null;
	private File file = null;
	private boolean modified = false;

	/**
	 * Reads the settings, the options and the texts and applies the stored look and feel.
	 * @param settingsFile is the settings file, a leading slash names a classpath resource.
	 */
	protected HGBaseFrame(String settingsFile){
		instance = this;
		if(HGBaseSettings.readSettings(settingsFile) != 0){
			HGBaseLog.logError("Settings '" + settingsFile + "' could not be read");
		}
		if(HGBaseConfig.fromFile() != 0){
			HGBaseLog.logInfo("No options read, the defaults are used");
		}
		HGBaseText.setLanguage();
		applyLookAndFeel();
		setTitle(HGBaseSettings.get("appName", ""));
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent ev){
				if(menu != null){
					menu.onAction("file.exit", null);
				}else{
					exit();
				}
			}
		});
	}

	/**
	 * @return the main window or null if none has been created.
	 */
	public static HGBaseFrame getInstance(){
		return instance;
	}

	/**
	 * Applies the look and feel of the option "laf" ("laf.&lt;index of the installed look and feel&gt;").
	 */
	public void applyLookAndFeel(){
		int index = HGBaseTools.toInt(HGBaseConfig.get(HGBaseConfig.LOOKANDFEEL_OPTION, "").replaceFirst("laf.", ""));
		List<UIManager.LookAndFeelInfo> lafInfo = HGBaseSettings.getLafInfo();
		if(index >= 0 && index < lafInfo.size()){
			try{
				UIManager.setLookAndFeel(lafInfo.get(index).getClassName());
				SwingUtilities.updateComponentTreeUI(this);
			}catch(Exception e){
				HGBaseLog.logError("Look and feel could not be set: " + e.getMessage());
			}
		}
	}

	public HGBaseMenu getMenu(){
		return menu;
	}

	public void setMenu(HGBaseMenu menu){
		this.menu = menu;
		setJMenuBar(menu);
		menu.setFileMenuStates();
	}

	/**
	 * @return the main panel in the centre of the window.
	 */
	public JComponent getPanel(){
		return panel;
	}

	public void setPanel(JComponent panel){
		this.panel = panel;
		getContentPane().add(panel, BorderLayout.CENTER);
	}

	public HGBaseStatusBar getStatusBar(){
		return statusBar;
	}

	public void setStatusBar(HGBaseStatusBar statusBar){
		this.statusBar = statusBar;
		getContentPane().add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * @return the file of the current document, or null.
	 */
	public File getFile(){
		return file;
	}

	/**
	 * Binds the document to a file, shown in the title; null or an empty name unbinds it.
	 */
	public void setFile(File file){
		this.file = (file == null || file.getPath().isEmpty()) ? null : file;
		String appName = HGBaseSettings.get("appName", "");
		setTitle(this.file != null ? appName + " - " + this.file.getName() : appName);
	}

	/**
	 * @return true if the document changed since it was opened or saved.
	 */
	public boolean isModified(){
		return modified;
	}

	public void setModified(boolean modified){
		this.modified = modified;
	}

	/**
	 * @return true if there is a document to save or close. None here; applications override it.
	 */
	public boolean isDocumentOpen(){
		return false;
	}

	/**
	 * Writes the document into a file. Applications with documents override it.
	 * @return 0 or an error code.
	 */
	public int saveFile(File file){
		return 0;
	}

	/**
	 * Reads a document from a file. Applications with documents override it.
	 * @return 0 or an error code; on an error the current document stays.
	 */
	public int loadFile(File file){
		return 0;
	}

	/**
	 * Closes the document. Applications with documents override it.
	 */
	public void closeFile(){
		// no document here
	}

	/**
	 * The last step of the start: shows the window and opens the file named by the first command
	 * line argument, if there is one.
	 * @param args are the command line arguments.
	 */
	public void testCommandLineForFile(String[] args){
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		if(args != null && args.length > 0 && HGBaseTools.hasContent(args[0]) && menu != null){
			menu.openFile(new File(args[0]));
		}
	}

	/**
	 * Stores the options and ends the application.
	 */
	public void exit(){
		HGBaseConfig.toFile();
		dispose();
		System.exit(0);
	}
}
