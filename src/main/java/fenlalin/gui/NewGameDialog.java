/*
 * Builds and validates the setup of a new game: an optional player count slider, one row per
 * player slot with name, type, portrait and piece color, and, when the config allows it, a network
 * panel for server or client mode. Parallel arrays indexed by slot number hold each row's widgets
 * and state. The systemCommand flag makes the type listener and the name verifier ignore changes
 * the code makes itself. canLeave runs a fixed chain of network, profile, name and type checks,
 * and the first failure sets the message and blocks leaving. In server mode a polling thread pairs
 * network slots with server clients in slot order, and in client mode a thread follows the
 * connection to the host; okPressed copies the rows into the player manager before the network
 * state is reset.
 */
package fenlalin.gui;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBaseItem;
import hgb.gui.HGBasePanel;
import hgb.gui.ProgressPanel;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.gui.config.HGBaseConfigItem;
import hgb.gui.config.HGBaseConfigSlider;
import hgb.gui.config.HGBaseConfigStateDialog;
import hgb.gui.config.HGBaseConfigTextField;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.internal.SimpleHGBaseItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.PlayerManager;
import fenlalin.game.completed.PlayerType;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.game.internal.PlayerKey;
import fenlalin.game.internal.PlayerProfiles;
import fenlalin.gui.completed.Card;
import fenlalin.gui.completed.Piece;
import fenlalin.gui.internal.ImageChooserDlg;
import fenlalin.lib.ArrayUtil;
import fenlalin.lib.ConstantValue;
import fenlalin.lib.ImageUtil;
import fenlalin.lib.PartUtil;
import fenlalin.net.NetworkClient;
import fenlalin.net.NetworkClientConnection;
import fenlalin.net.NetworkConnection;
import fenlalin.net.NetworkServerConnection;

/**
 * New game dialog
 *
 */
public class NewGameDialog extends HGBaseConfigStateDialog {
	
	/** ID for no network mode. */
	protected static final String NETWORK_NONE = "network.none";

	/** ID for server mode. */
	protected static final String NETWORK_SERVER = "network.server";
	
	/** ID for client mode. */
	protected static final String NETWORK_CLIENT = "network.client";

	/**
	 * Renderer to draw player type entry within the combo box.
	 *
	 */
	private class PlayerTypeRenderer implements ListCellRenderer<PlayerType> {
		
		/**
		 * Set through PlayerTypeComboBox.setEnabled, so the entries of a disabled slot are drawn
		 * greyed out.
		 */
		boolean enabled = true;
		
		/**
		 * Customize a list item.
		 * 
		 * @param list represents the {@code JList}
		 * @param value is the object to display in the cell.
		 * @param index is the cell index
		 * @param isSelected indicates <code>value</code> is selected.
		 * @param cellHasFocus indicates the JList has the focus
		 * @return <code>Component</code> label component
		 */
		public Component getListCellRendererComponent(JList<? extends PlayerType> list, PlayerType value, int index, boolean isSelected, boolean cellHasFocus) {
			
			// A network type outside server mode gets this bare label with no text, icon or size,
			// so it appears as a blank entry; onNetworkModeChanged also moves any such selection
			// off it.
			JLabel lbEntry = new JLabel();
			if (isNetworkServer() || !value.isNetwork()) {
				lbEntry.setText(value.toString());
				lbEntry.setPreferredSize(new Dimension(150, cHeight));
				
				lbEntry.setBackground(HGBaseGuiTools.getFieldBackgroundColor());
				// A JLabel is transparent by default, so without this the field and selection
				// background colors would not be painted.
				lbEntry.setOpaque(true);			

				if (isSelected) {
					lbEntry.setBackground(HGBaseGuiTools.getSelectColor());
					lbEntry.setForeground(HGBaseGuiTools.getSelectTextColor());
				}

				// The type icon is scaled to a square whose side is the field height.
				int h = HGBaseGuiTools.getFieldHeight();
				ImageUtil.setImageOnLabel(lbEntry, value.getImage(), h, h);

				lbEntry.setEnabled(enabled);
			}
			
			return lbEntry;

		}
		
		/**
		 * Sets the status.
		 * @param enabled sets the enable status 
		 */
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		
	}
	
	
	
	
	/** Height of the components */
	protected int cHeight = HGBaseGuiTools.getFieldHeight();

	/** Slider for the number of players */
	protected HGBaseConfigSlider sliderNumPlayers;
	
	/** Text fields for player names */
	protected HGBaseConfigTextField[] tfNames;
	
	/** Copy of player names */
	protected String[] namesCopy;
	
	/** Marks the profiles that should be removed. */
	protected boolean[] removeProfile;
	
	/** Combo boxes for player types */
	protected PlayerTypeComboBox[] cbTypes;
		
	/** Last selected index of the player type combo boxes */
	protected int[] cbTypesLastSelected;

	/** Preview panels for the images of the player */
	protected PreviewImage[] pvImage;
	
	/** Preview panels for the piece color of the player */
	protected PreviewPieceColor[] pvPieceColor;
	
	/** Combo box for network mode */
	protected HGBaseConfigComboBox<HGBaseItem> cbNetworkMode;
	
	/** Text field for IP of the host */
	protected HGBaseConfigTextField tfHostIp;
	
	/** Button to connect to the host */
	protected JButton btConnect;
	
	/** Info field with the IP of the server */
	protected JTextField tfShowIp;
	
	/** Panel for the network options */
	protected JPanel pnNetwork;
	
	/** Network server */
	protected NetworkServerConnection netServer;
	
	/** Network client */
	protected NetworkClientConnection netClient;
	
	/** Panel for status of player */
	protected ProgressPanel[] pnProgressPlayer;
	
	/** Panel for the host IP connection status */
	protected ProgressPanel pnProgressHostIp;

	/** If network client was started. */
	protected boolean[] clientStarted;

	/** Marker for system commands */
	private boolean systemCommand = false;
	
	
	
	/**
	 * Class Constructor 
	 * @param mainFrame base frame
	 * @param askToSave message for save-always
	 */
	public NewGameDialog(HGBaseFrame mainFrame, String askToSave) {		
		super(mainFrame, HGBaseText.getText("dlg.newgame"), askToSave);
	}

	/**
	 * In the no-argument forms the mode is read through getNetworkMode, which reports none while
	 * the dialog is not displaying.
	 */
	protected final boolean isNetworkClient() {
		return isNetworkClient(getNetworkMode());
	}
	protected final boolean isNetworkClient(String networkMode) {
		return NETWORK_CLIENT.equals(networkMode);
	}
	protected final boolean isNetworkServer() {
		return isNetworkServer(getNetworkMode());
	}
	protected final boolean isNetworkServer(String networkMode) {
		return NETWORK_SERVER.equals(networkMode);
	}
	
	/* (non-Javadoc)
	 * @see hgb.gui.config.HGBaseConfigStateDialog#canLeave()
	 */
	protected boolean canLeave() {
		
		// The connect button is enabled again at the start of each pass; validateNetworkClient and
		// validatePlayerName switch it off for a missing host IP or an empty name.
		if (btConnect != null) {
			btConnect.setEnabled(true);
		}		
		
		// Clears the previous message so that only the first failing check below leaves one.
		setMessage(null, 1);
		
		int numPlayers = getNumberOfPlayers();
		boolean disableFirstName = false;
		// A client sets up only its own player, so only the first row stays active. Its name is
		// locked while connected because startClient sent that name to the host.
		if (isNetworkClient()) {
			numPlayers = 1;
			disableFirstName = netClient != null && netClient.isConnected();
		} 
		
		// Rows at or beyond the player count are disabled. For example, with 3 players and 6
		// slots, rows 3 to 5 turn grey, and the profile and name checks then skip their disabled
		// name fields.
		for (int i=0;(tfNames != null) && (i<tfNames.length);i++) {
			boolean enable = i < numPlayers;
			tfNames[i].setEnabled(enable && !(i==0 && disableFirstName));
			cbTypes[i].setEnabled(enable);
			pvImage[i].setEnabled(enable);
			pvPieceColor[i].setEnabled(enable);
		}
		
		// The order matters: the first check that fails keeps its message, and the later checks
		// are not run.
		if (!validateNetworkClient()) return false;
		if (!validateNetworkServer()) return false;
		if (!validatePlayerProfiles(numPlayers)) return false;
		if (!validatePlayerNames(numPlayers)) return false;
		if (!validatePlayerTypes(numPlayers)) return false;
		
		return true;
	}
	

	private boolean validateNetworkClient() {
		// Example: in client mode an empty host field disables connect and gives an error. With a
		// host entered but no connection yet, the next check fails until the connect button
		// succeeds.
		if (!isNetworkClient()) return true;
		
		if (tfHostIp != null && btConnect != null) {
			if (!HGBaseTools.hasContent(tfHostIp.getText())) {
				btConnect.setEnabled(false);
				setErrorMessage(HGBaseText.getText("err.networknoip"));
				return false;
			}			
		}
		
		if ((netClient != null) && (!netClient.isConnected())) { 
			setErrorMessage(HGBaseText.getText("err.networkconhost"));
			return false;		
		}
		
		return true;
	}
	

	private boolean validateNetworkServer() {
		// Every network slot among the active players needs a connected client. For example, 2
		// network slots with 1 connected client fail. Server mode with no network slot at all is
		// also an error.
		if (isNetworkServer() && netServer != null) {
			int numClients = getNumberNetworkTypes();
			if (netServer.getNumConnected() < numClients) {
				setErrorMessage(HGBaseText.getText("err.networkconclients"));
				return false;
			} else if (numClients == 0) {
				setErrorMessage(HGBaseText.getText("err.networknoclients"));
				return false;
			}
		}
		
		return true;
	}
	

	private boolean validatePlayerProfiles(int numPlayers) {
		// Before the rows are built there is nothing to check.
		if (tfNames == null) return true;
		
		for (int playerIndex = 0; playerIndex < tfNames.length && playerIndex < numPlayers; playerIndex++) {
			// Only an enabled, edited name is looked up, because profileAlreadyExists returns
			// false while the text still equals namesCopy. The message is only a warning, but
			// leaving is still blocked.
			if (tfNames[playerIndex].isEnabled() && profileAlreadyExists(playerIndex, false)) {
				setWarnMessage(HGBaseText.getText("err.profileexists"));
				return false;
			}
		}
		
		return true;
	}

	private boolean validatePlayerNames(int numPlayers) {
		if (tfNames == null) return true;
		
		// Collects names across the active rows to detect duplicates. String comparison is exact,
		// so names that differ only in case count as different.
		Set<String> nameSet = new HashSet<String>();
		for (int playerIndex = 0; playerIndex < tfNames.length && playerIndex < numPlayers; playerIndex++) {
			if (!validatePlayerName(playerIndex, nameSet)) return false;
		}
		
		return true;
	}

	private boolean validatePlayerName(int playerIndex, Set<String> nameSet) {
		// Disabled rows are not checked, such as inactive slots or network slots whose names the
		// server thread fills in.
		if (!tfNames[playerIndex].isEnabled()) return true;
		
		String name = tfNames[playerIndex].getText();
		if (!HGBaseTools.hasContent(name)) {
			setErrorMessage(HGBaseText.getText("err.neednames"));
			if (btConnect != null) {
				btConnect.setEnabled(false);
			}
			return false;
		}
		
		// Each string from getNetworkSpecialChars is rejected as a substring, and the message
		// names the first one found.
		for (String invalidChar: ConstantValue.getNetworkSpecialChars()) {
			if (name.contains(invalidChar)) {
				setErrorMessage(HGBaseText.getText("err.namewrong", invalidChar));
				return false;
			}
		}
		
		// add returns false when the same name is already in the set from an earlier row.
		if (!nameSet.add(name)) {
			setErrorMessage(HGBaseText.getText("err.samenames"));
			return false;
		}

		return true;
	}
	

	private boolean validatePlayerTypes(int numPlayers) {
		GameConfig config = GameConfig.getInstance();
		int numHuman = countHumanPlayers(numPlayers);
		
		if (config.isOneHumanPlayer() && numHuman > 1) {
			setErrorMessage(HGBaseText.getText("err.onehuman"));
			return false;
		}
		
		if (!config.isNetworkPossible()) {
			for (int i=0;i<numPlayers;i++) {								
				PlayerType pt = getSelectedPlayerType(i);
				if (pt != null && pt.isNetwork()) {
					setErrorMessage(HGBaseText.getText("err.nonetwork"));
					return false;
				}
			}
		}
		
		// With no human player the config decides: it is an error if forbidden; otherwise only a
		// warning is shown and the check passes.
		if (numHuman == 0) {
			if (!config.isWithoutHumanPlayer()) {
				setErrorMessage(HGBaseText.getText("err.nohuman"));
				return false;
			} else {
				setWarnMessage(HGBaseText.getText("err.nohuman"));
			}
		}
		
		return true;
	}

	private int countHumanPlayers(int numPlayers) {
		// Only the first numPlayers slots count, and a slot with no PlayerType selected counts as
		// non-human.
		int numHuman = 0;
		for (int i=0;i<numPlayers;i++) {								
			PlayerType pt = getSelectedPlayerType(i);
			if (pt != null && pt.isHuman()) numHuman++;
		}
		
		return numHuman;
	}
	

	/* (non-Javadoc)
	 * @see hgb.gui.config.HGBaseConfigStateDialog#okPressed()
	 */
	protected void okPressed() {
		// The number of clients connected at this moment becomes the server's initial client count
		// for the game.
		if (isNetworkServer() && netServer != null) {
			netServer.setNumInitialClients(netServer.getNumConnected());
		}
		
		// The rows are read before stopNetwork runs, because stopNetwork puts the saved names back
		// into the slots whose names came from clients.
		refreshPlayersFromGui();
		
		GameManager manager = GameManager.getInstance();
		manager.resetNewGameInformation();
		manager.setNewGameInformation("gameinfo.numplayers", getNumberOfPlayers());
		
		// false leaves the engine's connections running into the game; only the dialog's
		// indicators, flags and fields are reset.
		stopNetwork(false);
		
		// canLeave disabled the first name field while the client was connected; it is enabled
		// again before the base dialog completes okPressed.
		if (netClient != null && netClient.isConnected() && tfNames != null && tfNames.length > 0) {
			tfNames[0].setEnabled(true);
		}
		
		super.okPressed();
	}

	/* (non-Javadoc)
	 * @see hgb.gui.config.HGBaseConfigStateDialog#cancelPressed()
	 */
	protected void cancelPressed() {
		// Unlike okPressed, cancelling also stops the engine's network.
		super.cancelPressed();
		stopNetwork(true);
	}
	
	
	private void refreshPlayersFromGui() {
		// Covers every player held by the manager, including slots beyond the chosen count. The
		// field arrays match it in length because createPlayerNamesTypesPanel sized them from the
		// same manager.
		PlayerManager manager = PlayerManager.getInstance();		
		GamePlayer[] player = manager.getPlayers();
		for (int i=0;i<player.length;i++) {
			String name = tfNames[i].getText();
			ImageIcon image = pvImage[i].getImage();
			String pieceColor = pvPieceColor[i].getValue();
			PlayerType pt = getSelectedPlayerType(i);
			// If the type is unchanged, the player is updated in place. Otherwise the factory
			// builds a player of the selected type id from the row's values, and it replaces the
			// old one in the manager.
			if (player[i].getType().equals(pt)) {
				player[i].setName(name);
				player[i].setImage(image);
				player[i].setPieceColor(pieceColor);
			} else {
				GamePlayer newPlayer = PlayerFactory.getInstance().createPlayer(pt.getId(), name, image, pieceColor);
				manager.setPlayer(i, newPlayer);
			}
		}
	}

	/**
	 * @param index index to look for
	 * @return selected player type (could be null)
	 */
	protected PlayerType getSelectedPlayerType(int index) {
		// Returns null for an index outside the rows, before the boxes exist, or when the
		// selection is not a PlayerType.
		PlayerType result = null;
		
		if (cbTypes != null && index >=0 && index < cbTypes.length) {
			Object oSel = cbTypes[index].getSelectedItem();
			if (oSel instanceof PlayerType) {
				result = (PlayerType)oSel;
			}
		}
		
		return result;
	}

	/**
	 * @return number of players
	 */
	protected int getNumberOfPlayers() {
		// The slider exists only when the minimum is below the maximum; without it the count is
		// fixed at the configured maximum.
		if (sliderNumPlayers != null)
			return sliderNumPlayers.intValue();

		return GameConfig.getInstance().getMaxPlayers();
	}
	

	/* (non-Javadoc)
	 * @see hgb.gui.config.HGBaseConfigStateDialog#createComponents(hgb.gui.HGBasePanel)
	 */
	protected void createComponents(HGBasePanel pnDialog) {
		JPanel pnNew = getDefaultPanel();
		pnDialog.add(pnNew);
	}
	
	/**
	 * @return combines player and network components
	 */
	protected JPanel getDefaultPanel() {
		// Player rows go in the center and the network panel below them. Without network play the
		// network fields stay null, and the null checks elsewhere skip them.
		JPanel pnNew = new JPanel(new BorderLayout());
		JPanel pnPlayer = getPlayerPanel();
		pnNew.add(pnPlayer, BorderLayout.CENTER);
		if (GameConfig.getInstance().isNetworkPossible()) {
			pnNew.add(getNetworkPanel(), BorderLayout.SOUTH);
		}
		
		return pnNew;
	}
	
	/**
	 * @return network panel
	 */
	protected JPanel getNetworkPanel() {
		GameEngine engine = GameEngine.getInstance();
		// The server and client objects come from the engine, so connections made in this dialog
		// are the same ones the game goes on with.
		netServer = engine.getNetworkServer();
		netClient = engine.getNetworkClient();

		pnNetwork = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnNetwork.setBorder(new TitledBorder(HGBaseText.getText("dlg.network")));
		pnNetwork.setPreferredSize(new Dimension(580, cHeight+45));

		HGBaseItem[] netItem = getNetworkModes();
		JComboBox<HGBaseItem> cbHelp = HGBaseGuiTools.createArrayComboBox(netItem, 220, cHeight);
		cbNetworkMode = new HGBaseConfigComboBox<>("game.networkmode", cbHelp);
		// Two listeners react to a mode change: the lambda switches fields and connections, and
		// the dialog itself also receives the event.
		cbNetworkMode.addActionListener((ev)-> onNetworkModeChanged());
		cbNetworkMode.addActionListener(this);
		pnNetwork.add(cbNetworkMode);

		pnProgressHostIp = new ProgressPanel();
		pnProgressHostIp.setPreferredSize(new Dimension(210, cHeight));
		pnNetwork.add(pnProgressHostIp);
		
		// The host IP field sits inside its progress panel so the connection state is shown around
		// it. Its caret events are also passed to the dialog.
		tfHostIp = new HGBaseConfigTextField("game.networkhostip");
		tfHostIp.setPreferredSize(new Dimension(210, cHeight));
		tfHostIp.setOpaque(false);
		tfHostIp.addCaretListener(this);
		pnProgressHostIp.add(tfHostIp);

		btConnect = new JButton();
		btConnect.setPreferredSize(new Dimension(115, cHeight));
		btConnect.addActionListener(new ConnectClientAction());
		pnNetwork.add(btConnect);
		// The label depends on the client's current state, so a connection that is already running
		// shows the stop label.
		setConnectButtonText();
		
		tfShowIp = new JTextField();
		tfShowIp.setPreferredSize(new Dimension(210, cHeight));
		tfShowIp.setEditable(false);
		pnNetwork.add(tfShowIp);
		
		// Applies the visibility for the loaded mode. It also calls stopNetwork(true), so building
		// the panel stops any network the engine had running.
		showNetworkFieldsByMode();
		
		return pnNetwork;
	}
	
	private void setConnectButtonText() {
		if (btConnect != null && netClient != null) {
			// Any state other than not connected, including connecting, offers stop.
			if (netClient.getState() == NetworkConnection.STATE_NOT_CONNECTED) {
				btConnect.setText(HGBaseText.getText("dlg.connect"));
			} else {
				btConnect.setText(HGBaseText.getText("dlg.stop"));
			}
		}
	}
	
	/**
	 * On change of network mode
	 */
	protected void onNetworkModeChanged() {
		// The entries are redrawn so network types appear or vanish with the mode. Outside server
		// mode, a slot holding a network type steps back to the nearest earlier non-network type.
		showNetworkFieldsByMode();
		for (int i=0;(cbTypes != null) && (i<cbTypes.length);i++) {
			cbTypes[i].updateUI();
			if (!isNetworkServer()) {
				PlayerType tp = getSelectedPlayerType(i);
				if (tp != null && tp.isNetwork()) selectPreviousPlayerType(cbTypes[i]);
			}
		}
	}

	/**
	 * Shows and hides the relevant components of the network panel.
	 */
	private void showNetworkFieldsByMode() {
		// Does nothing when network play is off and the panel was never built.
		if (cbNetworkMode == null) return;

		String mode = getNetworkMode();
		// Everything is hidden first, and only the fields of the new mode are shown again.
		if (pnProgressHostIp != null) pnProgressHostIp.setVisible(false);
		if (tfHostIp != null) tfHostIp.setVisible(false);
		if (btConnect != null) btConnect.setVisible(false);
		if (tfShowIp != null) tfShowIp.setVisible(false);

		// Switching modes tears down the old server or client connection before the new mode
		// starts.
		stopNetwork(true);
		
		if (isNetworkServer(mode) && tfShowIp != null) {
			// A result of 0 takes the success path: the IP is shown, one slot becomes a network
			// slot and the polling thread starts. Any other result sets the combo back to its
			// first entry, which is none.
			if (netServer.startServer() == 0) {
				tfShowIp.setText(netServer.getIp());
				tfShowIp.setVisible(true);
				setOnePlayerToNetwork();
				Thread t = new ConnectServerThread();
				t.start();
			} else {
				cbNetworkMode.setSelectedIndex(0);
			}
		} else if (isNetworkClient(mode) && tfHostIp != null && btConnect != null) {
			pnProgressHostIp.setVisible(true);
			tfHostIp.setVisible(true);
			btConnect.setVisible(true);
			setConnectButtonText();
			tfHostIp.grabFocus();
		}

		// Refreshes the panel after the visibility changes.
		pnNetwork.updateUI();
	}

	private void setOnePlayerToNetwork() {
		int numPlayer = getNumberOfPlayers();
		// Needs at least two active players and two rows. Nothing changes when the factory offers
		// no network type.
		if (numPlayer < 2 || cbTypes == null || cbTypes.length < 2) return;
		
		PlayerType[] netTypes = PlayerFactory.getInstance().getNetworkPlayerTypes();
		if (netTypes == null || netTypes.length <= 0) return;
		
		PlayerType t1 = getSelectedPlayerType(0);
		// The network type goes to slot 1 if slot 0 is human or unset or slot 1 holds it already,
		// and to slot 0 otherwise. The index is recorded so the type listener treats it as unchanged.
		int index = (t1 == null || t1.isHuman() || isNetworkTypeSelected(cbTypes[1])) ? 1 : 0;
		cbTypes[index].setSelectedItem(netTypes[0]);
		cbTypesLastSelected[index] = cbTypes[index].getSelectedIndex();
	}
	
	/**
	 * @param stopEngine if engine should be stopped
	 */
	protected void stopNetwork(boolean stopEngine) {
		if (stopEngine) {
			GameEngine.getInstance().stopNetwork();
		}
		
		// Resets the host indicator and re-enables the host field, for example after a client
		// attempt.
		if (pnProgressHostIp != null) pnProgressHostIp.setState(ProgressPanel.STATE_IDLE);
		
		if (tfHostIp != null) tfHostIp.setEnabled(true);
		
		// Slots that were waiting for or showing a client lose their started flag and get their
		// saved name back.
		for (int i=0;(clientStarted != null) && (i<clientStarted.length);i++) {
			if (clientStarted[i]) {
				clientStarted[i] = false;
				if (tfNames != null) tfNames[i].setText(namesCopy[i]);
			}
		}
		
		int numPlayers = getNumberOfPlayers();
		// Every player indicator goes back to idle, and the names of active rows become editable
		// again before checkState runs.
		for (int i=0;pnProgressPlayer != null && tfNames != null &&  i<tfNames.length;i++) {
			pnProgressPlayer[i].setState(ProgressPanel.STATE_IDLE);
			if (i<numPlayers) {
				tfNames[i].setEnabled(true);
			}
		}
		checkState();
	}

	/**
	 * @return mode of network panel (NONE, SERVER, CLIENT)
	 */
	private String getNetworkMode() {
		// While the dialog is not displaying, the mode reads as none. This also ends the server
		// polling thread and the client tracking loops, since they test the mode on every round.
		if (cbNetworkMode != null && isDisplaying()) {
			return cbNetworkMode.getValue();
		}
		
		return NETWORK_NONE;
	}

	private HGBaseItem[] getNetworkModes() {
		// The order of the ids sets the combo order. Entry 0, none, is the one
		// showNetworkFieldsByMode falls back to when the server fails to start.
		String[] id = {NETWORK_NONE, NETWORK_SERVER, NETWORK_CLIENT};
		HGBaseItem[] items = new HGBaseItem[id.length];
		for (int i=0;i<id.length;i++) {
			items[i] = new SimpleHGBaseItem(id[i]);
		}
		
		return items;
	}

	/**
	 * @return player panel
	 */
	protected JPanel getPlayerPanel() {
		// systemCommand is set while the rows are built, so any listener or verifier call
		// triggered by setting the initial values returns at once.
		systemCommand = true;
		GameConfig config = GameConfig.getInstance();
		JPanel pnPlayer = new JPanel(new BorderLayout());

		// The slider is created first, so getNumberOfPlayers already reads it while the rows are
		// made.
		createNumberPlayersPanel(config, pnPlayer);
		PlayerManager manager = PlayerManager.getInstance();
		createPlayerNamesTypesPanel(manager, pnPlayer);
		systemCommand = false;
		return pnPlayer;
	}


	protected void createPlayerNamesTypesPanel(PlayerManager manager, JPanel pnPlayer) {
		GamePlayer[] player = manager.getPlayers();
		
		JPanel pnNames = new JPanel(new GridLayout(0, getNumColumnsForPlayerList()));
		JPanel[] pnSingle = new JPanel[player.length];
		
		// All per-slot arrays are sized to the manager's player count and share the same slot
		// index.
		tfNames = new HGBaseConfigTextField[player.length];
		pnProgressPlayer = new ProgressPanel[player.length];
		clientStarted = new boolean[player.length];
		namesCopy = new String[player.length];
		removeProfile = new boolean[player.length];
		cbTypes = new PlayerTypeComboBox[player.length];
		cbTypesLastSelected = new int[player.length];
		pvImage = new PreviewImage[player.length];
		pvPieceColor = new PreviewPieceColor[player.length];
		PlayerType[] supportTypes = PlayerFactory.getInstance().getSupportedPlayerTypes();
		
		// Rows grow by 8 pixels when the tallest type icon plus 8 exceeds the field height. For
		// example, a field height of 24 and a 20-pixel icon give 28, which is more than 24, so
		// cHeight becomes 32.
		int imgHeight = getMaxImageHeight(supportTypes);
		if (imgHeight + 8 > cHeight) cHeight += 8;
		// One combo of all supported types is the source handed to every row's PlayerTypeComboBox.
		JComboBox<PlayerType> cbSupportedTypes = HGBaseGuiTools.createArrayComboBox(supportTypes, 175, cHeight);
		
		for (int playerIndex=0;playerIndex<player.length;playerIndex++) {
			pnSingle[playerIndex] = createPlayerTypePanel(player[playerIndex], playerIndex, cbSupportedTypes);
			pnNames.add(pnSingle[playerIndex]);
		}
		
		pnPlayer.add(pnNames, BorderLayout.SOUTH);
		pnPlayer.setBorder(new TitledBorder(HGBaseText.getText("dlg.players")));
	}
	

	private JPanel createPlayerTypePanel(GamePlayer player, int playerIndex, JComboBox<PlayerType> cbSupportedTypes) {
		// Option keys carry the slot number, for example "player.name2" for slot 2.
		tfNames[playerIndex] = new HGBaseConfigTextField("player.name" + playerIndex);
		pvImage[playerIndex] = new PreviewImage("player.image" + playerIndex, player.getImage());
		pvPieceColor[playerIndex] = new PreviewPieceColor("player.piececolor" + playerIndex, player.getPieceColor());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(0, 10, 0, 10));
		
		panel.add(pvImage[playerIndex], BorderLayout.WEST);
		panel.add(pvPieceColor[playerIndex], BorderLayout.EAST);
		
		JPanel pnFields = new JPanel(new GridLayout(2, 1));
		
		String playerName = player.getName();
		// A network player's name came from a remote client, so the slot starts with the manager's
		// standard name for that index instead.
		if (player.isNetwork()) {
			playerName = PlayerManager.getInstance().getStandardPlayerName(playerIndex);  
		}
		tfNames[playerIndex].setValue(playerName);
		tfNames[playerIndex].setOpaque(false);
		// namesCopy holds the last accepted name. It is restored when a profile prompt is
		// cancelled or when a client slot is released.
		namesCopy[playerIndex] = tfNames[playerIndex].getText();
		tfNames[playerIndex].setPreferredSize(new Dimension(175, cHeight));
		pnProgressPlayer[playerIndex] = new ProgressPanel(); 
		pnProgressPlayer[playerIndex].setPreferredSize(new Dimension(175, cHeight));
		pnProgressPlayer[playerIndex].add(tfNames[playerIndex]);
		pnFields.add(pnProgressPlayer[playerIndex]);
		
		cbTypes[playerIndex] = createPlayerTypeComboBox(playerIndex, player.getType().getId(), cbSupportedTypes);
		cbTypesLastSelected[playerIndex] = cbTypes[playerIndex].getSelectedIndex();
		// The type combo is shown only when there is more than one type to choose from. It is
		// still created because the checks and refreshPlayersFromGui read it.
		if (cbSupportedTypes.getItemCount() > 1) {
			pnFields.add(cbTypes[playerIndex]);
		}
		
		JPanel pnDummy = new JPanel(new BorderLayout());
		pnDummy.add(new JLabel(), BorderLayout.CENTER);
		pnDummy.add(pnFields, BorderLayout.NORTH);
		
		panel.add(pnDummy, BorderLayout.CENTER);
		panel.add(new JPanel(), BorderLayout.SOUTH);
			
		tfNames[playerIndex].addCaretListener(this);
		// The verifier runs when focus leaves the field and returns true in both branches, so
		// focus is never held. A rejected name is undone by restoring namesCopy.
		tfNames[playerIndex].setInputVerifier(
			new InputVerifier() {
				
				public boolean verify(JComponent comp) {
					if (systemCommand) { return true; }
					// Passing false means unchanged text never opens the profile prompt.
					if (isPlayerNameTypeChangeAllowed(playerIndex, false)) {
						namesCopy[playerIndex] = tfNames[playerIndex].getText();
						checkState();
						return true;
					} else {
						tfNames[playerIndex].setText(namesCopy[playerIndex]);
						return true;
					}
				}
				
			}
		);
		
		// The dialog also listens to the type combo, in addition to onPlayerTypeSelectionChanged.
		cbTypes[playerIndex].addActionListener(this);
		
		return panel;
	}
	
	private PlayerTypeComboBox createPlayerTypeComboBox(int playerIndex, String playerTypeId, JComboBox<PlayerType> cbSupportedTypes) {
		PlayerTypeComboBox combobox = new PlayerTypeComboBox("player.type" + playerIndex, cbSupportedTypes);
		combobox.addActionListener((ev)-> onPlayerTypeSelectionChanged(playerIndex));
		// Each box gets its own renderer, so setEnabled greys out only that box's entries.
		combobox.setRenderer(new PlayerTypeRenderer());
		combobox.setValue(playerTypeId);
		return combobox;
	}

	private void onPlayerTypeSelectionChanged(int playerIndex) {
		// Ignores changes made by the code and events that leave the index as last recorded. The
		// revert below relies on this: setting the old index again hits this check and returns.
		if (systemCommand || isSameTypeAsLastSelected(playerIndex)) return;
		
		JComboBox<PlayerType> cbType = cbTypes[playerIndex];
		// Passing true prompts even if the name was not edited, because the profile key includes
		// the type.
		if (!isPlayerNameTypeChangeAllowed(playerIndex, true)) {
			cbType.setSelectedIndex(cbTypesLastSelected[playerIndex]);
			return;
		}
		
		// In server mode, changing a slot releases the client it held. Choosing a network type
		// then asks the server for a new client.
		if (isNetworkServer()) {
			if (netServer == null || clientStarted == null) return;
			stopNetworkClient(playerIndex);
			if (isNetworkTypeSelected(cbType)) {
				restartNetworkClient(playerIndex);
			}
		} else if (isNetworkTypeSelected(cbType)) {
			selectPreviousPlayerType(cbType);
		}
		
		// Records the final index, after any step back, for the next comparison.
		cbTypesLastSelected[playerIndex] = cbType.getSelectedIndex();
	}
	
	private void stopNetworkClient(int playerIndex) {
		if (!clientStarted[playerIndex]) return;
		
		// The client position comes from the network slots before this one only. The slot's own
		// new selection does not change it, so the position still matches the client this slot
		// held.
		int clientIndex = getClientIndex(playerIndex);
		netServer.removeBestFitClient(clientIndex);
		// The names of the remaining network slots are read again from the server's clients.
		refreshClientNames();
		clientStarted[playerIndex] = false;
		if (tfNames != null) tfNames[playerIndex].setText(namesCopy[playerIndex]);
		checkState();		
	}

	private boolean isSameTypeAsLastSelected(int playerIndex) {
		if (cbTypes[playerIndex].getSelectedIndex() == cbTypesLastSelected[playerIndex]) return true;
		return false;
	}

	/**
	 * @return number of columns for player list
	 */
	protected int getNumColumnsForPlayerList() {
		return 2;
	}

	/**
	 * Create number players.
	 *
	 * @param config game configuration
	 * @param pnPlayer panel to create panel on
	 */
	protected void createNumberPlayersPanel(GameConfig config, JPanel pnPlayer) {
		int min = config.getMinPlayers();
		int max = config.getMaxPlayers();
		
		// When the minimum equals the maximum, no slider is built and the count is fixed.
		if (min < max) {
			JPanel pnNumber = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			pnNumber.setBorder(new EmptyBorder(0, 5, 0, 5));
			pnNumber.add(new JLabel(HGBaseText.getText("gameinfo.numplayers")));
			// The slider is 70 pixels wide with a step of 1, and 1.5 times the row height tall,
			// for example 36 for a height of 24.
			JSlider sliderTemp = HGBaseGuiTools.createRangeSlider(min, max, 1, 70, (int) (cHeight*1.5));
			sliderNumPlayers = new HGBaseConfigSlider("player.number", sliderTemp);
			sliderNumPlayers.addActionListener(this);

			sliderNumPlayers.setValue(config.getDefaultPlayers());
			
			pnNumber.add(sliderNumPlayers);
			pnPlayer.add(pnNumber, BorderLayout.NORTH);

			JPanel pnDummy = new JPanel();
			pnPlayer.add(pnDummy, BorderLayout.CENTER);		
		}
	}

	protected int getClientIndex(int index) {
		// Counts network slots before index among the active players, which gives the slot's
		// position in the server's client list. For example, with slots 0 and 2 non-network and
		// slots 1 and 3 network, index 3 gives 1.
		int numClient = 0;
		int numPlayers = getNumberOfPlayers();
		for (int i=0;i<numPlayers && i<index;i++) {
			if (isNetworkTypeSelected(cbTypes[i])) numClient++;
		}
		return numClient;
	}
	
	
	private boolean isPlayerNameTypeChangeAllowed(int index, boolean typeChange) {
		// When the edited name and type match a stored profile, the user chooses. Overwrite (0)
		// marks the profile for removal and keeps the row's values. Use (1) loads the portrait and
		// piece color stored in the profile. Any other result returns false, and the caller
		// restores the old name or type.
		if (profileAlreadyExists(index, typeChange)) {
			// The flag is cleared first so an earlier overwrite choice does not carry over.
			removeProfile[index] = false;

			String pName = tfNames[index].getValue();
			String pType = cbTypes[index].getValue();
			PlayerKey key = new PlayerKey(pName, pType);
			PlayerProfiles profiles = PlayerProfiles.getInstance();
			
			String title = HGBaseText.getText("dlg.profileexists");
			String profile = pName+" ("+HGBaseText.getText(pType)+")";
			String message = HGBaseText.getText("dlg.askprofileoverwrite", profile);
			String[] options = {HGBaseText.getText("dlg.overwrite"), HGBaseText.getText("dlg.use"), HGBaseText.getText("dlg.cancel")};
			// the cancel option (index 2) gets the initial focus
			int ret = HGBaseDialog.showOptionDialog(getMainFrame(), message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, 2);
			if (ret == 0) {
				removeProfile[index] = true;
			} else if (ret == 1) {
				GamePlayer player = profiles.getPlayer(key);
				if (pvImage[index] != null) {
					// The index is -1 because PreviewImage.changeImage ignores it. Its swap with
					// another slot showing the same portrait still applies.
					pvImage[index].changeImage(-1, player.getImage());
				}
				if (pvPieceColor[index] != null) {
					// A stored color is the configured prefix followed by a number. Removing the
					// prefix leaves the number, for example 3, which changeImage turns back into
					// the prefix plus 3.
					int selColor = HGBaseTools.toInt(player.getPieceColor().replaceFirst(GameConfig.getInstance().getPlayerPieceColor(), ""));
					// A remainder that is not a number gives INVALID_INT, and the color stays as
					// it was.
					if (selColor != HGBaseTools.INVALID_INT) {
						pvPieceColor[index].changeImage(selColor, null);
					}
				}
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	private int getNumberNetworkTypes() {
		int num = 0;

		// Only the slots of the chosen player count take part.
		for (int i=0;(cbTypes != null) && (i<cbTypes.length) && (i<getNumberOfPlayers());i++) {
			if (isNetworkTypeSelected(cbTypes[i])) num++;
		}

		return num;
	}

	private boolean isNetworkTypeSelected(JComboBox<PlayerType> cbType) {
		Object item = cbType.getSelectedItem();
		if (item instanceof PlayerType) {
			PlayerType pt = (PlayerType)item;
			return pt.isNetwork();
		} 
		
		return false;
	}


	private boolean profileAlreadyExists(int index, boolean typeChange) {
		// Without a type change, an unchanged name is never a conflict.
		if (!typeChange && namesCopy[index].equals(tfNames[index].getText())) return false;
		
		String pName = tfNames[index].getValue();
		String pType = cbTypes[index].getValue();
		PlayerKey key = new PlayerKey(pName, pType);
		PlayerProfiles profiles = PlayerProfiles.getInstance();
		return profiles.existsPlayer(key);
	}

	/**
	 * @return which profiles (may) need to be removed
	 */
	public GamePlayer[] getProfilesToRemove() {
		// Collects the players of slots where overwrite was chosen and a matching profile still
		// exists, and returns them as an array.
		PlayerProfiles profiles = PlayerProfiles.getInstance();
		PlayerManager manager = PlayerManager.getInstance();
		GamePlayer[] player = manager.getPlayers();
		List<GamePlayer> list = new ArrayList<GamePlayer>();
		
		for (int i=0; (removeProfile != null) && (i<removeProfile.length); i++) {
			if (removeProfile[i] && profiles.existsPlayer(player[i])) list.add(player[i]);
		}
		
		return ArrayUtil.toGamePlayer(list);
	}

	/**
	 * @param playerTypes types to look
	 * @return max image height
	 */
	private int getMaxImageHeight(PlayerType[] playerTypes) {
		// Returns 0 when no type has an image.
		int max = 0;
		
		for (int i=0; i<playerTypes.length; i++) {
			ImageIcon img = playerTypes[i].getImage();
			if (img != null && img.getIconHeight() > max) max = img.getIconHeight();
		}
		
		return max;
	}	
	
	private void selectPreviousPlayerType(JComboBox<PlayerType> cbType) {
		systemCommand = true;
		// Steps back one entry, wrapping from index 0 to the last entry. It repeats while the
		// entry is a network type, so it stops on the nearest earlier non-network type.
		// systemCommand keeps these changes from reaching onPlayerTypeSelectionChanged.
		int newIndex = cbType.getSelectedIndex()-1;
		if (newIndex < 0) {
			newIndex = cbType.getItemCount()-1;
		}
		cbType.setSelectedIndex(newIndex);
		if (isNetworkTypeSelected(cbType)) {
			selectPreviousPlayerType(cbType);
		}
		systemCommand = false;
	}
	
	private void restartNetworkClient(int index) {
		// Marks the slot so that stopNetwork and stopNetworkClient later restore its saved name,
		// then asks the server for one more client.
		clientStarted[index] = true;
		checkState();
		netServer.addClient();		
	}
	
	private void refreshClientNames() {
		// Clients are matched to network slots in slot order, so the second network slot gets
		// client 1. Only a connected client overwrites the name.
		int numClient = 0;
		int numPlayers = getNumberOfPlayers();
		for (int i=0;i<numPlayers;i++) {
			if (isNetworkTypeSelected(cbTypes[i])) {
				NetworkClient client = netServer.getClient(numClient);
				if (client != null && client.getState() == NetworkConnection.STATE_CONNECTED) {
					tfNames[i].setText(client.getClientName());
				}
				numClient++;
			}
		}
	}

	
	
	
	/**
	 * Polls the server until the mode is no longer server or the dialog stops displaying. Each
	 * round walks the active slots and pairs each network slot with the next server client in
	 * order. It locks that slot's name field and shows idle, progress or done; netWait spaces out
	 * the rounds.
	 */
	private class ConnectServerThread extends Thread {
		
		public void run() {

			NetworkClient client;
			while (netServer != null && isNetworkServer() && tfNames != null && cbTypes != null && pnProgressPlayer != null) {
				int numClient = 0;
				int numPlayers = getNumberOfPlayers();
				for (int playerIndex=0;playerIndex<numPlayers;playerIndex++) {
					if (isNetworkTypeSelected(cbTypes[playerIndex])) {
						tfNames[playerIndex].setEnabled(false);
						client = netServer.getClient(numClient);
						if (client != null) {
							if (client.getState() == NetworkConnection.STATE_CONNECTED) {
								// The done check keeps the name update and checkState from
								// repeating every round once a client has joined.
								if (pnProgressPlayer[playerIndex].getState() != ProgressPanel.STATE_DONE) {
									pnProgressPlayer[playerIndex].setState(ProgressPanel.STATE_DONE);
									tfNames[playerIndex].setText(client.getClientName());
									checkState();
								}
							} else {
								pnProgressPlayer[playerIndex].setState(ProgressPanel.STATE_PROGRESS);
							}
						} else {
							// There is no client at this position yet, so the names of the other
							// slots are read again and one more client is requested through
							// restartNetworkClient.
							pnProgressPlayer[playerIndex].setState(ProgressPanel.STATE_IDLE);
							refreshClientNames();
							restartNetworkClient(playerIndex);
						}
						numClient++;
					} else {
						// An active non-network slot is shown as idle and its name is editable.
						pnProgressPlayer[playerIndex].setState(ProgressPanel.STATE_IDLE);
						tfNames[playerIndex].setEnabled(true);
					}
				}
				NetworkConnection.netWait();
			}
		}

	}
	
	/**
	 * Toggles the client connection from the connect button. It connects when not connected and
	 * otherwise stops the network along with the engine, then relabels the button.
	 */
	private class ConnectClientAction implements ActionListener {
		
		public void actionPerformed(ActionEvent ev) {
			if (netClient != null && tfHostIp != null && tfNames != null && tfNames.length > 0) {
				if (netClient.getState() == NetworkConnection.STATE_NOT_CONNECTED) {
					startNetworkConnection();
				} else {
					stopNetwork(true);
				}
			}
			setConnectButtonText();
		}

		private void startNetworkConnection() {
			// The first row's name is sent as this client's name.
			netClient.startClient(tfHostIp.getText(), tfNames[0].getText());
			// Follows the connection in the background. Fields stay locked while connecting
			// (progress shown) and while connected (done shown). Once the state changes or the
			// mode is no longer client, the fields unlock and the state is checked again.
			Thread t = new Thread() {
				
				public void run() {
					if (pnProgressHostIp != null) {
						tfHostIp.setEnabled(false);
						tfNames[0].setEnabled(false);
						while (isNetworkClient() && netClient.getState() == NetworkConnection.STATE_CONNECTING) {
							pnProgressHostIp.setState(ProgressPanel.STATE_PROGRESS);
							NetworkConnection.netWait();
						}
						// When connecting ends, whether it succeeded or failed, the button label
						// and the dialog state follow the new client state.
						setConnectButtonText();
						checkState();
						while (isNetworkClient() && netClient.getState() == NetworkConnection.STATE_CONNECTED) {
							pnProgressHostIp.setState(ProgressPanel.STATE_DONE);
							NetworkConnection.netWait();
						}
						pnProgressHostIp.setState(ProgressPanel.STATE_IDLE);
						tfHostIp.setEnabled(true);
						tfNames[0].setEnabled(true);
						setConnectButtonText();
						checkState();
					}
				}
			};
			t.start();
		}
	}
	
	
	
	/**
	 * Special combo box which also reacts on its state.
	 * 
	 */
	private static class PlayerTypeComboBox extends HGBaseConfigComboBox<PlayerType> {
		
		/**
		 * Class Constructor.
		 * 
		 * @param option configuration option
		 * @param box combo box
		 */
		public PlayerTypeComboBox(String option, JComboBox<PlayerType> box) {
			super(option, box);
		}
		
		/* (non-Javadoc)
		 * @see hgb.gui.config.HGBaseConfigComboBox#setEnabled(boolean)
		 */
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			ListCellRenderer<? super PlayerType> lcr = getRenderer();
			if (lcr instanceof PlayerTypeRenderer) {
				((PlayerTypeRenderer)lcr).setEnabled(enabled);
			}
		}
		
	}


	
	/**
	 * A clickable preview that is also a config item: a value string under an option key plus a
	 * displayed image. A left click on an enabled preview opens a chooser with the subclass's
	 * images and passes the chosen index and image to changeImage.
	 */
	private abstract class AbstractPreviewConfiguration extends JLabel implements HGBaseConfigItem {

		private static final long serialVersionUID = -3513871818923403856L;

		private String option;
		private String value;
		private ImageIcon image;

		
		/**
		 * Class Constructor.
		 * @param option option
		 * @param value value
		 * @param img image
		 */
		public AbstractPreviewConfiguration(String option, String value, ImageIcon img) {
			super(img);
			this.option = option;
			// setValue can be overridden. In PreviewPieceColor it also sets the image, which
			// setImage(img) below then replaces, so that subclass calls setValue again in its own
			// constructor.
			setValue(value);
			setImage(img);
			
			setBorder(new EmptyBorder(5, 5, 5, 5));
			addMouseListener(new MouseAdapter() {
				
				public void mouseClicked(MouseEvent ev) {
					onMouseClicked(ev);
				}
			});
		}
		
		private void onMouseClicked(MouseEvent ev) {
			if (!((Component)ev.getSource()).isEnabled()) return;
			if (ev.getButton() != MouseEvent.BUTTON1) return;

			List<ImageIcon> imageList = getImageList();
			if (imageList != null && !imageList.isEmpty()) {
				ImageIcon[] images = imageList.toArray(new ImageIcon[imageList.size()]);
				ImageChooserDlg dlg = new ImageChooserDlg(getMainFrame(), images);
				if (dlg.show()) {
					ImageIcon newImg = dlg.getSelectedImage();
					// Picking the image already shown changes nothing.
					if (!ImageUtil.isEqualImage(newImg, getImage())) {
						changeImage(dlg.getSelectedIndex(), newImg);
					}
				}
			}
		}
		
		protected abstract void changeImage(int selectedIndex, ImageIcon selectedImage);
		
		protected abstract List<ImageIcon> getImageList();

		public ImageIcon getImage() {
			return image;
		}
		
		public void setImage(ImageIcon newImage) {
			image = newImage;
			// The image is shown scaled to 40 by 40 pixels.
			ImageUtil.setImageOnLabel(this, image, 40, 40);
		}

		/* (non-Javadoc)
		 * @see hgb.gui.config.HGBaseConfigItem#getOption()
		 */
		@Override
		public String getOption() {
			return option;
		}

		/* (non-Javadoc)
		 * @see hgb.gui.config.HGBaseConfigItem#getValue()
		 */
		@Override
		public String getValue() {
			return value;
		}

		/* (non-Javadoc)
		 * @see hgb.gui.config.HGBaseConfigItem#setValue(java.lang.String)
		 */
		@Override
		public void setValue(String value) {
			this.value = value;
		}
		
		/**
		 * Save option to configuration.
		 */
		public void saveOption() {
			// Stores getValue, so each subclass's getValue decides what is saved, for example the
			// image's file name for PreviewImage.
			HGBaseConfig.set(getOption(), getValue());
		}
		
	}


	
	/**
	 * Portrait preview whose value is the file name taken from the image description, or the empty
	 * string while no image is set.
	 */
	private class PreviewImage extends AbstractPreviewConfiguration {
		
		private static final long serialVersionUID = 1560274326047668709L;

		/**
		 * Class Constructor.
		 * @param option option
		 * @param img image
		 */
		public PreviewImage(String option, ImageIcon img) {
			super(option, "", img);
		}

		@Override
		public String getValue() {
			if (getImage() == null) return super.getValue();
			
			return HGBaseFileTools.getFileName(getImage().getDescription(), false);
		}

		/* (non-Javadoc)
		 * @see fenlalin.gui.NewGameDialog.AbstractPreviewConfiguration#changeImage(int, javax.swing.ImageIcon)
		 */
		@Override
		protected void changeImage(int selectedIndex, ImageIcon selectedImage) {
			// Keeps portraits distinct across slots: if another slot shows the chosen image, it
			// takes this slot's old one. For example, if slot 0 shows A and slot 1 shows B, and
			// slot 0 picks B, slot 1 gets A. The index is not used.
			int other = -1;
			for (int i = 0; i< pvImage.length && other == -1; i++) {
				if (!equals(pvImage[i]) && ImageUtil.isEqualImage(selectedImage, pvImage[i].getImage())) {
					other = i;
				}
			}
			if (other >= 0) {
				pvImage[other].setImage(getImage());
			}
			setImage(selectedImage);
		}

		/* (non-Javadoc)
		 * @see fenlalin.gui.NewGameDialog.AbstractPreviewConfiguration#getImageList()
		 */
		@Override
		protected List<ImageIcon> getImageList() {
			boolean found = true;
			int index = 0;
			List<ImageIcon> imageList = new ArrayList<>();
			String img;
			ImageIcon newImg;
			String imagePath = GameConfig.getInstance().getElementPath("player");
			String imageExtension = GameConfig.getInstance().getElementExtension("player");
			String imageName = GameConfig.getInstance().getPlayerImageName();
			// Loads name0, name1 and so on with the configured extension until the first missing
			// index, so numbering must have no gaps from 0. For example, with files 0 to 4 present
			// and 5 missing, five images are offered.
			while (found) {
				img = imagePath+"/"+imageName+index+"."+imageExtension;
				newImg = HGBaseGuiTools.loadImage(img);
				if (newImg != null) {
					imageList.add(newImg);
				} else {
					found = false;
				}
				index++;
			}
			return imageList;
		}

	}

	
	/**
	 * Piece color preview whose value is the configured color prefix plus an index. Its image is
	 * the first piece of that color, or else the first card.
	 */
	private class PreviewPieceColor extends AbstractPreviewConfiguration {

		private static final long serialVersionUID = -6458997019358218679L;

		/**
		 * Class Constructor.
		 * @param option option
		 * @param value value
		 */
		public PreviewPieceColor(String option, String value) {
			super(option, value, null);
			// Needed because the base constructor's setImage(null) cleared the image that the
			// overridden setValue had just set.
			setValue(value);
		}

		@Override
		public void setValue(String value) {
			super.setValue(value);
			setImage(getImage(value));
		}

		private ImageIcon getImage(String color) {
			Piece[] pieces = PartUtil.getPiecesWithColor(color);
			if (pieces.length > 0) return pieces[0].getImage();
			
			Card[] cards = PartUtil.getCardsWithColor(color);
			if (cards.length > 0) return cards[0].getImage();
			
			return null;
		}

		/* (non-Javadoc)
		 * @see fenlalin.gui.NewGameDialog.AbstractPreviewConfiguration#changeImage(int, javax.swing.ImageIcon)
		 */
		@Override
		protected void changeImage(int selectedIndex, ImageIcon selectedImage) {
			// The chooser's index becomes the color number. This holds because getImageList lists
			// the colors in index order from 0.
			String newPieceColor = GameConfig.getInstance().getPlayerPieceColor()+selectedIndex;
			
			// As with portraits, colors are swapped: a slot that already has the new color gets
			// this slot's old one.
			int other = -1;
			for (int i = 0; i< pvImage.length && other == -1; i++) {
				if (!equals(pvPieceColor[i]) && newPieceColor.equals(pvPieceColor[i].getValue())) {
					other = i;
				}
			}
			if (other >= 0) {
				pvPieceColor[other].setValue(getValue());
			}
			setValue(newPieceColor);
		}

		/* (non-Javadoc)
		 * @see fenlalin.gui.NewGameDialog.AbstractPreviewConfiguration#getImageList()
		 */
		@Override
		protected List<ImageIcon> getImageList() {
			boolean found = true;
			int index = 0;
			List<ImageIcon> imageList = new ArrayList<>();
			String pieceColor = GameConfig.getInstance().getPlayerPieceColor();
			// Stops at the first color index that has neither a piece nor a card image.
			while (found) {
				ImageIcon newImg = getImage(pieceColor+index);
				if (newImg != null) {
					imageList.add(newImg);
				} else {
					found = false;
				}
				index++;
			}
			return imageList;
		}

	}

}
