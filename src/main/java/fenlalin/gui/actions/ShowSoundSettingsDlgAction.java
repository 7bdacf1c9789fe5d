package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;
import fenlalin.gui.internal.SoundsDlg;

/**
 * This {@code AbstractFenlalinMenuAction} shows the dialog for adjusting the sound settings.<br>
 * 
 * @see SoundsDlg
 * 
 */
public class ShowSoundSettingsDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowSoundSettingsDlgAction(MainMenu menu) {
		// The menu goes to the base class; perform builds a new SoundsDlg on every call, so no
		// dialog instance is reused.
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Create the dialog for adjusting the sound settings */
		SoundsDlg soundsDlg = new SoundsDlg(getMainFrame());
		
		/* Display the dialog */
		soundsDlg.show();
	}
}
