package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * This {@code AbstractFenlalinMenuAction} shows the hints for playing the game.<br>
 * 
 * @see MainMenu#showGameHintsDialog()
 * 
 */
public class ShowGameHintsDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowGameHintsDlgAction(MainMenu menu) {
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Display the game hints */
		getMenu().showGameHintsDialog();
	}
}
