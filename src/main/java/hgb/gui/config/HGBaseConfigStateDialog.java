package hgb.gui.config;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

//**********************************
// Option dialog with state check
//**********************************
/**
 * A modal dialog for configuration options that checks its input.
 * <p>
 * Subclasses put their components on the panel given to {@link #createComponents(HGBasePanel)} and
 * decide in {@link #canLeave()} whether the input is complete; OK is enabled exactly when it
 * returns true. {@link #canLeave()} reports problems on the message line with
 * {@link #setErrorMessage(String)} or {@link #setWarnMessage(String)}. The state is checked when
 * the dialog is shown and whenever {@link #checkState()} is called; the dialog is an
 * {@link ActionListener} and a {@link CaretListener} that does that, so it can be added to the
 * components whose changes matter.
 * </p>
 * <p>
 * On OK every {@link HGBaseConfigItem} on the dialog saves its option, then the dialog closes; on
 * cancel nothing is saved. With a text code for <code>askToSave</code> a check box with that text
 * is shown, and the options are saved only while it is selected.
 * </p>
 */
public abstract class HGBaseConfigStateDialog extends HGBaseDialog implements ActionListener, CaretListener {

    private static final int GAP = 8;
    private static final Color COLOR_ERROR = new Color(190, 0, 0);		/* error text		*/
    private static final Color COLOR_WARN = new Color(170, 95, 0);		/* warning text		*/

    private final String askToSave;			/* text code of the check box		*/
    private JCheckBox cbSave;				/* save the options?				*/
    private JLabel lbMessage;				/* message line						*/
    private HGBasePanel pnComponents;		/* components of the subclass		*/

    //***************
    // Constructor
    //***************
    /**
     * @param mainFrame is the owner of the dialog.
     * @param title is the title of the dialog.
     * @param askToSave is the text code of the check box that decides whether the options are
     *        saved, or null to save them always.
     */
    public HGBaseConfigStateDialog(HGBaseFrame mainFrame, String title, String askToSave) {
        super(mainFrame, title);
        this.askToSave = askToSave;
    }

    //*************************
    // Hooks of the subclasses
    //*************************
    /**
     * Puts the components of the dialog on the panel, which lays them out one below the other.
     * Called on the event thread by the first {@link #show()}.
     * @param pnDialog is the panel.
     */
    protected abstract void createComponents(HGBasePanel pnDialog);

    /**
     * Checks the input. Runs on the event thread, with a cleared message line; it reports problems
     * with {@link #setErrorMessage(String)} or {@link #setWarnMessage(String)}.
     * @return true if the dialog may be left with OK. Always true here.
     */
    protected boolean canLeave() {
        return true;
    }

    //*******************
    // Building
    //*******************
    @Override
    protected JComponent createContent() {
        pnComponents = new HGBasePanel();
        createComponents(pnComponents);

        /* message line, never empty so that its height stays	*/
        lbMessage = new JLabel(" ");
        lbMessage.setBorder(new EmptyBorder(GAP, 0, 0, 0));

        JPanel pnSouth = new JPanel(new BorderLayout());
        pnSouth.add(lbMessage, BorderLayout.CENTER);
        if (askToSave != null) {
            cbSave = new JCheckBox(HGBaseText.getText(askToSave), true);
            pnSouth.add(cbSave, BorderLayout.SOUTH);
        }

        JPanel pnContent = new JPanel(new BorderLayout());
        pnContent.add(pnComponents, BorderLayout.CENTER);
        pnContent.add(pnSouth, BorderLayout.SOUTH);
        return pnContent;
    }

    /**
     * Checks the state before the dialog appears. First each option combo box tells its listeners
     * about its entry, as if it had just been chosen: a stored value is selected while the box is
     * built, before anyone listens.
     */
    @Override
    protected void beforeShowing() {
        forEachItem(pnComponents, item -> {
            if (item instanceof HGBaseConfigComboBox) {
                JComboBox<?> box = (JComboBox<?>) item;
                box.setSelectedItem(box.getSelectedItem());
            }
        });
        checkState();
    }

    //*******************
    // State check
    //*******************
    /**
     * Clears the message line, checks the input with {@link #canLeave()} and enables OK
     * accordingly. May be called from any thread: outside the event thread the check is done later
     * on the event thread. Does nothing before the components are created.
     */
    public void checkState() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::checkState);
            return;
        }
        if (lbMessage == null) {
            return;
        }
        setMessage(null, JOptionPane.INFORMATION_MESSAGE);
        setOkEnabled(canLeave());
    }

    /**
     * Checks the state; the dialog listens to the components whose changes matter.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        checkState();
    }

    /**
     * Checks the state; the dialog listens to the text fields whose changes matter.
     */
    @Override
    public void caretUpdate(CaretEvent ev) {
        checkState();
    }

    //*******************
    // Message line
    //*******************
    /**
     * Shows a message on the message line. May be called from any thread.
     * @param message is the text; null or empty clears the line.
     * @param type is the kind of message, a message type of {@link JOptionPane}:
     *        {@link JOptionPane#ERROR_MESSAGE} (0), {@link JOptionPane#INFORMATION_MESSAGE} (1) or
     *        {@link JOptionPane#WARNING_MESSAGE} (2).
     */
    protected void setMessage(String message, int type) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setMessage(message, type));
            return;
        }
        if (lbMessage == null) {
            return;
        }
        boolean empty = (message == null) || message.isEmpty();
        lbMessage.setText(empty ? " " : message);
        if (type == JOptionPane.ERROR_MESSAGE) {
            lbMessage.setForeground(COLOR_ERROR);
        } else if (type == JOptionPane.WARNING_MESSAGE) {
            lbMessage.setForeground(COLOR_WARN);
        } else {
            lbMessage.setForeground(UIManager.getColor("Label.foreground"));
        }
    }

    /**
     * Shows an error. An error does not disable OK by itself; {@link #canLeave()} decides.
     * @param message is the text.
     */
    protected void setErrorMessage(String message) {
        setMessage(message, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a warning.
     * @param message is the text.
     */
    protected void setWarnMessage(String message) {
        setMessage(message, JOptionPane.WARNING_MESSAGE);
    }

    //*******************
    // Closing
    //*******************
    /**
     * Saves the options, unless the save check box is deselected, and closes the dialog.
     */
    @Override
    protected void okPressed() {
        if (cbSave == null || cbSave.isSelected()) {
            forEachItem(pnComponents, HGBaseConfigItem::saveOption);
        }
        super.okPressed();
    }

    /**
     * Hands every configuration item in the container and below it to the action.
     */
    private static void forEachItem(Container container, Consumer<HGBaseConfigItem> action) {
        for (Component component : container.getComponents()) {
            if (component instanceof HGBaseConfigItem) {
                action.accept((HGBaseConfigItem) component);
            }
            if (component instanceof Container) {
                forEachItem((Container) component, action);
            }
        }
    }

}
