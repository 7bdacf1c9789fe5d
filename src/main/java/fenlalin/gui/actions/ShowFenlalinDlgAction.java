package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;
import fenlalin.gui.internal.FenlalinAboutDlg;

/**
 * This {@code AbstractFenlalinMenuAction} shows the about dialog of the game framework.<br>
 * 
 * @see FenlalinAboutDlg
 * 
 */
public class ShowFenlalinDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowFenlalinDlgAction(MainMenu menu) {
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Display the about dialog of the framework */
		FenlalinAboutDlg.show(getMainFrame());
	}
}
