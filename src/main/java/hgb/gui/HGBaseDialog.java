package hgb.gui;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Message dialogs of the application, and the base of its modal OK/Cancel dialogs.
 * <p>
 * A subclass supplies the content with {@link #createContent()}; {@link #show()} builds the dialog
 * on its first call, shows it modally and tells whether OK was pressed. The hooks
 * {@link #okPressed()} and {@link #cancelPressed()} close the dialog; subclasses that override them
 * call the super method.
 * </p>
 */
public abstract class HGBaseDialog {

	/** Gap around the content and between the buttons. */
	private static final int GAP = 8;

	/** Key of the cancel action in the action map of the root pane. */
	private static final String ACTION_CANCEL = "hgbcancel";

	private final HGBaseFrame mainFrame;
	private final String title;
	private JDialog dialog;
	private JButton btOk;
	private boolean confirmed = false;
	private volatile boolean displaying = false;

	/**
	 * Shows the text of an error code.
	 * @param code is the text code.
	 * @param placeHolder replaces the place holders of the text.
	 * @param parent is the owner of the dialog.
	 */
	public static void printError(String code, String[] placeHolder, Component parent){
		String text = HGBaseText.getText(code, placeHolder);
		HGBaseLog.logError(text);
		if(!GraphicsEnvironment.isHeadless()){
			JOptionPane.showMessageDialog(parent, text, HGBaseSettings.get("appName", ""), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void printError(String code, Component parent){
		printError(code, null, parent);
	}

	public static void printError(int code, Component parent){
		printError(String.valueOf(code), null, parent);
	}

	/**
	 * @return the index of the chosen option, see {@link JOptionPane#showConfirmDialog}.
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType){
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType){
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	/**
	 * @param initial is the index of the option that gets the focus.
	 * @return the index of the chosen option or -1 if the dialog was closed.
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, int initial){
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
				options != null && initial >= 0 && initial < options.length ? options[initial] : null);
	}

	/**
	 * Creates a modal dialog owned by the main frame. Nothing is built before the first
	 * {@link #show()}, so subclasses may use their own fields in {@link #createContent()}.
	 * @param mainFrame is the owner of the dialog; may be null.
	 * @param title is the title of the dialog.
	 */
	protected HGBaseDialog(HGBaseFrame mainFrame, String title){
		this.mainFrame = mainFrame;
		this.title = title;
	}

	/**
	 * @return the main frame that owns the dialog.
	 */
	public HGBaseFrame getMainFrame(){
		return mainFrame;
	}

	/**
	 * Builds the content of the dialog. Called once, on the event thread, by the first
	 * {@link #show()}; the OK and Cancel buttons exist already.
	 * @return the component shown above the buttons.
	 */
	protected abstract JComponent createContent();

	/**
	 * Called by {@link #show()} after the dialog is built and before it becomes visible. Does nothing
	 * here.
	 */
	protected void beforeShowing(){
		// nothing to prepare
	}

	/**
	 * Shows the dialog modally and waits until it is closed. Call it on the event thread.
	 * @return true if the dialog was closed with OK.
	 */
	public boolean show(){
		if(dialog == null){
			dialog = createDialog();
		}
		confirmed = false;
		displaying = true;
		beforeShowing();
		dialog.setVisible(true);
		// setVisible blocks until okPressed or cancelPressed hid the dialog.
		displaying = false;
		return confirmed;
	}

	/**
	 * May be asked from any thread.
	 * @return true from the start of {@link #show()} until the dialog is closed.
	 */
	public boolean isDisplaying(){
		return displaying;
	}

	/**
	 * Enables or disables the OK button. Has no effect before the dialog is built.
	 * @param enabled is the new state of the button.
	 */
	protected void setOkEnabled(boolean enabled){
		if(btOk != null){
			btOk.setEnabled(enabled);
		}
	}

	/**
	 * Called when OK is pressed: closes the dialog, {@link #show()} then returns true.
	 */
	protected void okPressed(){
		confirmed = true;
		close();
	}

	/**
	 * Called when Cancel is pressed, the window is closed or Escape is typed: closes the dialog,
	 * {@link #show()} then returns false.
	 */
	protected void cancelPressed(){
		confirmed = false;
		close();
	}

	private void close(){
		displaying = false;
		if(dialog != null){
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

	private JDialog createDialog(){
		JDialog dlg = new JDialog(mainFrame, title, true);
		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dlg.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent ev){
				cancelPressed();
			}
		});

		btOk = new JButton(HGBaseText.getText("dlg.ok"));
		btOk.addActionListener((ev) -> okPressed());
		JButton btCancel = new JButton(HGBaseText.getText("dlg.cancel"));
		btCancel.addActionListener((ev) -> cancelPressed());

		JPanel pnButtonRow = new JPanel(new GridLayout(1, 2, GAP, 0));
		pnButtonRow.add(btOk);
		pnButtonRow.add(btCancel);
		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		pnButtons.setBorder(new EmptyBorder(GAP, 0, 0, 0));
		pnButtons.add(pnButtonRow);

		JPanel pnMain = new JPanel(new BorderLayout());
		pnMain.setBorder(new EmptyBorder(GAP, GAP, GAP, GAP));
		pnMain.add(createContent(), BorderLayout.CENTER);
		pnMain.add(pnButtons, BorderLayout.SOUTH);
		dlg.setContentPane(pnMain);

		dlg.getRootPane().setDefaultButton(btOk);
		dlg.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);
		dlg.getRootPane().getActionMap().put(ACTION_CANCEL, new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ev){
				cancelPressed();
			}
		});

		dlg.pack();
		dlg.setLocationRelativeTo(mainFrame);
		return dlg;
	}
}
