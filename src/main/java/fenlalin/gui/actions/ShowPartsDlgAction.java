package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;
import fenlalin.gui.internal.PartsDlg;

/**
 * This {@code AbstractFenlalinMenuAction} shows the dialog for choosing the background and the
 * part sets; after OK the board is drawn with the choice.<br>
 * 
 * @see PartsDlg
 * 
 */
public class ShowPartsDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowPartsDlgAction(MainMenu menu) {
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Create the dialog for choosing the parts */
		PartsDlg partsDlg = new PartsDlg(getMainFrame());
		
		/* Display the dialog and show the board with the choice */
		if (partsDlg.show()) {
			getMenu().refreshMainPanel();
		}
	}
}
