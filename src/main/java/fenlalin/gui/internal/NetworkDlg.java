package fenlalin.gui.internal;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;
import hgb.gui.config.HGBaseConfigStateDialog;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import fenlalin.game.completed.GameConfig;

/**
 * This dialog sets the port on which this program hosts network games. The port is kept in the
 * options and used by the next hosted game; a text that is not a port from 1 to 65535 is refused.
 * 
 * @see GameConfig#getNetworkPort()
 * 
 */
public class NetworkDlg extends HGBaseConfigStateDialog {
	
// Constants & Variables
	
	/** Smallest port. */
	private static final int PORT_MIN = 1;
	
	/** Largest port. */
	private static final int PORT_MAX = 65535;
	
	/** Text field of the port. */
	private JTextField tfPort;
	
	
	
// Constructors
	
	/**
	 * @param mainFrame is the owner of the dialog.
	 */
	public NetworkDlg(HGBaseFrame mainFrame) {
		super(mainFrame, HGBaseText.getText("dlg.network.settings"), null);
	}
	
	
	
// Protected methods
	
	@Override
	protected void createComponents(HGBasePanel pnDialog) {
		tfPort = new JTextField(String.valueOf(GameConfig.getInstance().getNetworkPort()), 8);
		tfPort.addCaretListener(this);
		JPanel pnPort = new JPanel(new GridLayout(1, 2, 10, 0));
		pnPort.add(new JLabel(HGBaseText.getText("dlg.network.port")));
		pnPort.add(tfPort);
		pnDialog.add(pnPort);
	}
	
	/**
	 * Accepts only a port from 1 to 65535.
	 */
	@Override
	protected boolean canLeave() {
		if (getPort() == HGBaseTools.INVALID_INT) {
			setErrorMessage(HGBaseText.getText("err.networkport", String.valueOf(PORT_MIN), String.valueOf(PORT_MAX)));
			return false;
		}
		return true;
	}
	
	/**
	 * Stores the port and closes the dialog.
	 */
	@Override
	protected void okPressed() {
		int port = getPort();
		if (port != HGBaseTools.INVALID_INT) {
			GameConfig.getInstance().setNetworkPort(port);
			super.okPressed();
		}
	}
	
	
	
// Private methods
	
	/**
	 * Returns the port typed in.
	 * 
	 * @return The port, or {@link HGBaseTools#INVALID_INT} if the text is not a number from 1 to
	 * 65535
	 * 
	 */
	private int getPort() {
		int port = HGBaseTools.toInt(tfPort.getText().trim());
		return (port >= PORT_MIN && port <= PORT_MAX) ? port : HGBaseTools.INVALID_INT;
	}
}
