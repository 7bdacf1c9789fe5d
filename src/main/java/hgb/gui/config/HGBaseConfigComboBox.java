package hgb.gui.config;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseConfig;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

//*******************
// Option combo box
//*******************
/**
 * A combo box for a choice option. The stored value of an entry is its id if it is a
 * {@link HGBaseItem}, otherwise its text.
 *
 * @param <T> is the type of the entries.
 */
public class HGBaseConfigComboBox<T> extends JComboBox<T> implements HGBaseConfigItem {
    private static final long serialVersionUID = 1L;
    private final String option;			/* option name					*/

    //***************
    // Constructor
    //***************
    /**
     * Creates a combo box with the entries, selection, renderer and preferred size of the given
     * one, then selects the stored value if the configuration holds one. The entries are copied, so
     * several boxes made from the same template choose independently.
     * @param option is the key of the option.
     * @param box is the template.
     */
    public HGBaseConfigComboBox(String option, JComboBox<T> box) {
        super(new DefaultComboBoxModel<T>());
        this.option = option;

        /* entries and selection of the template	*/
        DefaultComboBoxModel<T> model = (DefaultComboBoxModel<T>) getModel();
        for (int i = 0; i < box.getItemCount(); i++) {
            model.addElement(box.getItemAt(i));
        }
        if (box.getSelectedIndex() >= 0) {
            setSelectedIndex(box.getSelectedIndex());
        }

        /* look of the template						*/
        setRenderer(box.getRenderer());
        if (box.isPreferredSizeSet()) {
            setPreferredSize(box.getPreferredSize());
        }

        /* stored value								*/
        if (HGBaseConfig.existsKey(option)) {
            setValue(HGBaseConfig.get(option));
        }
    }

    //*****************
    // Option name
    //*****************
    @Override
    public String getOption() {
        return option;
    }

    //***********
    // Value
    //***********
    /**
     * @return the id of the selected entry, or null if none is selected.
     */
    @Override
    public String getValue() {
        return getId(getSelectedItem());
    }

    /**
     * Selects the entry with the given id. Nothing changes if there is none.
     * @param value is the id of an entry.
     */
    @Override
    public void setValue(String value) {
        for (int i = 0; i < getItemCount(); i++) {
            String id = getId(getItemAt(i));
            if (id != null && id.equals(value)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    private static String getId(Object item) {
        if (item == null) {
            return null;
        }
        return (item instanceof HGBaseItem) ? ((HGBaseItem) item).getId() : item.toString();
    }

    //*****************
    // Save option
    //*****************
    /**
     * Stores the id of the selected entry. A disabled box keeps the value stored before.
     */
    @Override
    public void saveOption() {
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }

}
